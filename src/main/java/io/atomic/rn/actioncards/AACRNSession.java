/*
 * Exposes AACSDK to JavaScript as the native module "AACRNSession". The constructor starts the SDK
 * and routes its auth token requests to JavaScript through AACRNStreamContainerEventDispatcher,
 * and onAuthTokenReceived carries the token back the same way. Most bridge methods turn React maps
 * and arrays into Java collections and call AACSDK with a callback that settles the Promise:
 * resolve on success, reject otherwise. Methods marked blocking synchronous return straight to
 * JavaScript. As an activity event listener, it passes activity results down to nested
 * CardFeedFragment instances.
 */
package io.atomic.rn.actioncards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torradex.actioncards.feed.feature.cardfeed.CardFeedFragment;
import com.torradex.actioncards.feed.lib.Logger;
import com.torradex.actioncards.sdk.AACEmbeddedFont;
import com.torradex.actioncards.sdk.AACFontStyle;
import com.torradex.actioncards.sdk.AACFontWeight;
import com.torradex.actioncards.sdk.AACSDK;
import com.torradex.actioncards.sdk.events.AACEventPayload;
import com.torradex.actioncards.sdk.events.AACEventPayloadData;
import com.torradex.actioncards.sdk.events.AACProcessedEvent;
import com.torradex.actioncards.sdk.notifications.AACPushNotification;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public class AACRNSession extends ReactContextBaseJavaModule implements ActivityEventListener {

    @SuppressWarnings("unchecked")
    AACRNSession(ReactApplicationContext reactContext) {
        super(reactContext);
        // The SDK is started when this module is built, which happens when AACPackage creates the
        // native modules.
        AACSDK.init(reactContext);

        AACSDK.setSessionDelegate((request) -> {
            // Each request builds a new dispatcher from the application context instead of keeping
            // one instance on this module.
            new AACRNStreamContainerEventDispatcher(getReactApplicationContext()).requestAuthToken(request);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void initialize() {
        super.initialize();
        // Without this registration, onActivityResult below would never be called.
        getReactApplicationContext().addActivityEventListener(this);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact name.
        return "AACRNSession";
    }

    @ReactMethod
    public void onAuthTokenReceived(String identifier, String authToken) {
        new AACRNStreamContainerEventDispatcher(getReactApplicationContext()).onAuthTokenReceived(identifier, authToken);
    }

    @ReactMethod
    public void registerDeviceForNotificationsInternal(String apnsToken, Promise promise) {
        // The token string is passed to the SDK as given. Success resolves with null, and failure
        // rejects with a fixed message.
        AACSDK.registerDeviceForNotifications(apnsToken, (callbackResult) -> {
            if (callbackResult.isSuccess()) {
                promise.resolve(null);
            } else {
                promise.reject(new Exception("Failed to register device for notifications. The app ID may not be registered in the Atomic Workbench."));
            }
            return Unit.INSTANCE;
        });
    }

    @ReactMethod
    public void registerStreamContainersForPushNotificationsInternal(ReadableArray streamContainerIds, int audienceId, Promise promise) {
        ArrayList<String> ids;
        try {
            // A non-string id rejects the promise before the SDK is called.
            ids = convertIdsToStringList(streamContainerIds);
        } catch (IllegalArgumentException e) {
            promise.reject(e);
            return;
        }
        AACSDK.registerStreamContainersForNotifications(
            ids,
            (callbackResult) -> {
                if (callbackResult.isSuccess()) {
                    promise.resolve(null);
                } else {
                    promise.reject(new Exception("Failed to register stream containers for notifications. The app ID may not be registered in the Atomic Workbench."));
                }
                return Unit.INSTANCE;
            }
        );
    }

    @ReactMethod
    public void deregisterDeviceForNotificationsInternal(Promise promise) {
        try {
            // The try covers exceptions thrown by the call itself, while failures reported through
            // the callback reject via isSuccess.
            AACSDK.deregisterDeviceForNotifications((callbackResult -> {
                if (callbackResult.isSuccess()) {
                    promise.resolve(null);
                } else {
                    promise.reject(new Exception("Failed to deregister device for push notifications."));
                }
                return Unit.INSTANCE;
            }));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @SuppressWarnings("unchecked")
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap notificationFromPushPayloadInternal(ReadableMap pushPayload) {
        HashMap<String, String> transformedPayload = new HashMap<>();
        // Each value is read with getString, so the payload is expected to hold only string
        // values.
        for (String key : pushPayload.toHashMap().keySet()) {
            transformedPayload.put(key, pushPayload.getString(key));
        }

        AACPushNotification pushNotification = AACSDK.notificationFromPushNotificationPayload(transformedPayload);
        // JavaScript receives null when the SDK returns no notification for the payload.
        if (pushNotification == null) {
            return null;
        }

        WritableMap map = Arguments.createMap();
        map.putString("cardInstanceId", pushNotification.getCardInstanceId());
        map.putString("containerId", pushNotification.getStreamContainerId());
        WritableMap detailsMap = Arguments.createMap();
        for (String key : pushNotification.getDetails().keySet()) {
            // Detail values are cast to String, so the detail map is expected to hold only
            // strings.
            detailsMap.putString(key, (String) pushNotification.getDetails().get(key));
        }
        map.putMap("detail", detailsMap);

        return map;
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void trackPushNotificationReceivedInternal(ReadableMap rawPayload, Promise promise) {
        HashMap<String, String> transformedPayload = new HashMap<>();
        for (String key : rawPayload.toHashMap().keySet()) {
            transformedPayload.put(key, rawPayload.getString(key));
        }

        // The parsed notification is discarded, and the promise resolves whatever the SDK returns.
        AACSDK.notificationFromPushNotificationPayload(transformedPayload);
        promise.resolve(null);
    }

    @ReactMethod
    public void requestCardCountInternal(String streamContainerId, Promise promise) {
        AACSDK.getCardCountForStreamContainer(streamContainerId, (cardCount) -> {
            // A null count is the only failure signal here; a count of zero still resolves.
            if (cardCount != null) {
                promise.resolve(cardCount);
            } else {
                promise.reject(new Exception("Failed to retrieve card count."));
            }
            return Unit.INSTANCE;
        });
    }

    @ReactMethod
    public void userMetricsInternal(String streamContainerId, Promise promise) {
        AACSDK.userMetrics((userMetrics) -> {
            if (userMetrics == null) {
                promise.reject(new Exception("Failed to retrieve user metrics."));
            } else {
                Integer totalCards = 0;
                Integer unseenCount = 0;
                // A null container id yields totals across all containers. For example, passing a
                // container id yields only that container's total and unseen counts.
                if (streamContainerId == null) {
                    totalCards = userMetrics.getTotalCards();
                    unseenCount = userMetrics.getUnseenCards();
                } else {
                    totalCards = userMetrics.totalCardsForStreamContainer(streamContainerId);
                    unseenCount = userMetrics.unseenCardsForStreamContainer(streamContainerId);
                }

                WritableMap map = Arguments.createMap();
                map.putInt("totalCards", totalCards);
                map.putInt("unseenCards", unseenCount);
                promise.resolve(map);
            }
            return Unit.INSTANCE;
        });
    }

    @ReactMethod
    public void sendEventInternal(ReadableMap event, Promise promise) {
        String name = event.getString("eventName");
        String lifecycleId = event.getString("lifecycleId");
        // Missing sub-maps become empty maps, and present values are turned into strings by
        // getSafeMap.
        HashMap<String, String> detail = getSafeMap(event, "detail");
        HashMap<String, String> notificationDetail = getSafeMap(event, "notificationDetail");
        HashMap<String, String> metadata = getSafeMap(event, "metadata");

        // The name is checked only after the maps are built; a missing name rejects without
        // sending anything.
        if (name == null) {
            promise.reject(new Exception("You must supply an event name when triggering an event from the SDK."));
            return;
        }

        AACEventPayloadData eventPayloadData = new AACEventPayloadData(detail, metadata, notificationDetail);
        AACEventPayload eventPayload = new AACEventPayload(name, lifecycleId, eventPayloadData);

        AACSDK.sendEvent(eventPayload, new AACSDK.SendEventListener() {
            @Override
            public void onSuccess(String batchId, AACProcessedEvent[] processedEvents) {
                // Each processed event is reported to JavaScript as lifecycleId, name and version
                // under the batch id.
                WritableArray eventsArray = Arguments.createArray();
                for (AACProcessedEvent event : processedEvents) {
                    WritableMap eventMap = Arguments.createMap();
                    eventMap.putString("lifecycleId", event.getLifecycleId());
                    eventMap.putString("name", event.getName());
                    eventMap.putInt("version", event.getVersion());
                    eventsArray.pushMap(eventMap);
                }

                WritableMap responseMap = Arguments.createMap();
                responseMap.putString("batchId", batchId);
                responseMap.putArray("processedEvents", eventsArray);
                promise.resolve(responseMap);
            }

            @Override
            public void onError(Exception exception) {
                promise.reject(exception);
            }
        });
    }

    /**
     * Returns an empty map when getMap yields null, so the event payload never receives a null
     * map. Values are sent as strings.
     */
    private HashMap<String, String> getSafeMap(ReadableMap map, String key) {
        HashMap<String, String> strings = new HashMap<>();
        ReadableMap nestedMap = map.getMap(key);
        if (nestedMap != null) {
            // Keys are kept as they are, and each value becomes its String.valueOf text, so a
            // boolean true becomes "true".
            nestedMap.toHashMap().forEach((k, v) -> strings.put(k, String.valueOf(v)));
        }
        return strings;
    }

    /**
     * Keeps the input order and returns an empty list for an empty array. The first non-string
     * entry throws, and the caller turns that into a promise rejection.
     */
    private ArrayList<String> convertIdsToStringList(final ReadableArray ids) {
        ArrayList<String> transformedList = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            if (ids.getType(i) == ReadableType.String) {
                transformedList.add(ids.getString(i));
            } else {
                throw new IllegalArgumentException("Unexpected ID supplied in list. IDs are expected to be strings.");
            }
        }
        return transformedList;
    }

    @ReactMethod
    public void setApiBaseUrlInternal(String baseURL) {
        AACSDK.setApiHost(baseURL);
    }

    @ReactMethod
    public void initialiseInternal(String environmentId, String apiKey) {
        // Both values are passed to the SDK without any checks.
        AACSDK.setEnvironmentId(environmentId);
        AACSDK.setApiKey(apiKey);
    }

    @ReactMethod
    public void logoutInternal(Promise promise) {
        // The promise resolves with null whatever result the logout callback receives.
        AACSDK.logout((result) -> {
            promise.resolve(null);
            return Unit.INSTANCE;
        });
    }

    @Deprecated
    @ReactMethod
    public void setLoggingEnabledInternal(Boolean enabled) { }

    @ReactMethod
    public void enableDebugModeInternal(Integer type) {
        // The integer level is passed to the SDK unchanged.
        AACSDK.enableDebugMode(type);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String observeCardCountInternal(String containerId, Integer unreadCardCategory) {
        // Returns the observer id that JavaScript later passes to stopObservingCardCountInternal.
        return new AACRNStreamContainerEventDispatcher(getReactApplicationContext()).registerCardCountObserver(containerId);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public void stopObservingCardCountInternal(String observerId) {
        new AACRNStreamContainerEventDispatcher(getReactApplicationContext()).unregisterCardCountObserver(observerId);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public void setEmbeddedFontsInternal(ReadableArray fonts) {
        // Each font entry needs typefacePath and familyName. Only "bold" sets a bold weight and
        // only "italic" sets an italic style; anything else maps to None.
        ArrayList<Object> fontMaps = fonts.toArrayList();
        ArrayList<AACEmbeddedFont> aacFonts = new ArrayList<>();

        for (Object fontMap : fontMaps) {
            if (fontMap instanceof HashMap) {
                try {
                    HashMap<String, String> typedMap = (HashMap<String, String>) fontMap;
                    String filepath = typedMap.get("typefacePath");
                    String name = typedMap.get("familyName");
                    String weight = typedMap.get("weight");
                    String style = typedMap.get("style");

                    if (name != null && filepath != null) {
                        AACFontWeight aacWeight = weight != null && weight.equals("bold") ? AACFontWeight.Bold : AACFontWeight.None;
                        AACFontStyle aacStyle = style != null && style.equals("italic") ? AACFontStyle.Italic : AACFontStyle.None;
                        // If the file cannot be loaded, the catch below logs it and moves on, so
                        // one bad font does not stop the rest.
                        Typeface typeface = Typeface.createFromFile(filepath);
                        aacFonts.add(new AACEmbeddedFont(name, typeface, aacWeight, aacStyle));
                    }
                } catch (Exception e) {
                    Logger.error(e, "Failed to register embedded font, skipping.");
                }
            }
        }

        // Fonts are registered even when the list is empty.
        AACSDK.registerEmbeddedFonts(aacFonts);
    }

    private void processFragment(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Only direct children of each top-level fragment are checked, and only CardFeedFragment
        // children receive the result.
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof CardFeedFragment) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            List<Fragment> fragments = fragmentActivity.getSupportFragmentManager().getFragments();
            // Keeps only the low 16 bits, because the support fragment manager stores fragment
            // routing in the upper bits. For example, 0x00020007 becomes 7.
            int cleanCode = requestCode & 0xffff;
            for (Fragment f : fragments) {
                processFragment(f, cleanCode, resultCode, data);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) { }
}
