/*
 * Carries events from native card containers to JavaScript. Button taps, card events, size changes
 * and runtime-variable requests go as direct events to the React view with the given tag.
 * Auth-token requests and card counts go out as global device events. Requests that expect an
 * answer are kept in static maps under an id sent to JS. The matching received method looks the
 * entry up, resolves it and then removes it, so a repeated or unknown id is ignored. The maps are
 * static, so an answer reaching any dispatcher instance finds a request made through another.
 */
package io.atomic.rn.actioncards;

import com.torradex.actioncards.feed.data.model.AACCardEvent;
import com.torradex.actioncards.feed.data.model.AACCardInstance;
import com.torradex.actioncards.sdk.AACCardCustomAction;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class AACRNStreamContainerEventDispatcher {
    /**
     * Maps each observer identifier to the container id it watches; several identifiers may map to
     * the same container.
     */
    private static HashMap<String, String> registeredCardCountObservers = new HashMap<>();
    /**
     * Pending runtime-variable requests keyed by request id, kept until JS answers through
     * runtimeVariablesReceived.
     */
    private static HashMap<String, AACRNRuntimeVariableResolutionRequest> runtimeVariableRequests = new HashMap<>();
    private static HashMap<String, AACRNTokenResolutionRequest> tokenResolutionRequests = new HashMap<>();
    /**
     * Counter behind observer identifiers; it is incremented before use, so the first identifier
     * ends in 1.
     */
    private static int lastCardCountIdentifier = 0;

    private ReactContext context;
    /**
     * Card events with no entry here are dropped silently by cardEventTriggered.
     */
    private static HashMap<AACCardEvent, String> cardEventToStringMapping = new HashMap<AACCardEvent, String>() {{
        put(AACCardEvent.Submitted, "cardSubmitted");
        put(AACCardEvent.Dismissed, "cardDismissed");
        put(AACCardEvent.Snoozed, "cardSnoozed");
        put(AACCardEvent.SubmitFailed, "cardSubmitFailed");
        put(AACCardEvent.DismissFailed, "cardDismissFailed");
        put(AACCardEvent.SnoozeFailed, "cardSnoozeFailed");
        put(AACCardEvent.VotedNotUseful, "cardVotedNotUseful");
        put(AACCardEvent.VotedUseful, "cardVotedUseful");
    }};

    public AACRNStreamContainerEventDispatcher(ReactContext context) {
        this.context = context;
    }

    /**
     * With no context this is a no-op, so every direct event built by the methods below is
     * silently discarded.
     */
    private void dispatchEvent(Integer tag, String eventName, WritableMap params) {
        if (this.context == null) { return; }
        this.context.getJSModule(RCTEventEmitter.class).receiveEvent(tag, eventName, params);
    }

    /**
     * The payload is passed through JSONObject and sent as its string form, so JS receives JSON
     * text rather than a nested map.
     */
    private WritableMap cardActionToArguments(AACCardCustomAction action) {
        WritableMap params = Arguments.createMap();
        params.putString("cardInstanceId", action.getCardInstanceId());
        params.putString("streamContainerId", action.getStreamContainerId());
        params.putString("payload", new JSONObject(action.getPayload()).toString());
        return params;
    }

    public void linkButtonPressed(Integer tag, AACCardCustomAction action) {
        this.dispatchEvent(tag, "linkButtonTapped", this.cardActionToArguments(action));
    }

    public void submitButtonPressed(Integer tag, AACCardCustomAction action) {
        this.dispatchEvent(tag, "submitButtonTapped", this.cardActionToArguments(action));
    }

    /**
     * The tap carries no data, so an empty map is sent.
     */
    public void actionButtonPressed(Integer tag) {
        WritableMap params = Arguments.createMap();
        this.dispatchEvent(tag, "actionButtonTapped", params);
    }

    public void cardEventTriggered(Integer tag, AACCardEvent event) {
        String eventName = AACRNStreamContainerEventDispatcher.cardEventToStringMapping.get(event);
        if (eventName == null) { return; }
        WritableMap params = Arguments.createMap();
        params.putString("cardEvent", eventName);
        this.dispatchEvent(tag, "cardEventTriggered", params);
    }

    /**
     * Converts physical pixels to density-independent units by dividing by density; e.g. a width
     * of 1080 px at density 2.75 is sent as about 392.7.
     */
    public void singleCardSizeChanged(Integer tag, Integer width, Integer height) {
        if (this.context == null) { return; }
        final float scale = this.context.getResources().getDisplayMetrics().density;
        WritableMap dimensions = Arguments.createMap();
        dimensions.putDouble("width", width.intValue() / scale);
        dimensions.putDouble("height", height.intValue() / scale);
        this.dispatchEvent(tag, "sizeChanged", dimensions);
    }

    /**
     * The request is stored before the event is sent, so an answer can never arrive for an id that
     * is not yet registered.
     */
    public void runtimeVariablesRequested(Integer tag, List<AACCardInstance> cards, Function1<? super List<AACCardInstance>, Unit> onResolve) {
        AACRNRuntimeVariableResolutionRequest request = new AACRNRuntimeVariableResolutionRequest(cards, onResolve);
        AACRNStreamContainerEventDispatcher.runtimeVariableRequests.put(request.getRequestId(), request);
        WritableMap params = request.toMap();
        this.dispatchEvent(tag, "runtimeVariablesRequested", params);
    }

    /**
     * The entry is removed only after resolve, so a second answer with the same id finds nothing
     * and is ignored.
     */
    public void runtimeVariablesReceived(ReadableArray cards, String requestId) {
        AACRNRuntimeVariableResolutionRequest request = AACRNStreamContainerEventDispatcher.runtimeVariableRequests.get(requestId);
        if (request == null) { return; }
        request.resolve(cards);
        AACRNStreamContainerEventDispatcher.runtimeVariableRequests.remove(requestId);
    }

    /**
     * Without a context it returns before registering, so onResolved is never invoked. Otherwise
     * JS answers by passing the emitted identifier to onAuthTokenReceived.
     */
    public void requestAuthToken(Function1<? super String, Unit> onResolved) {
        if (this.context == null) { return; }
        AACRNTokenResolutionRequest request = new AACRNTokenResolutionRequest(onResolved);
        tokenResolutionRequests.put(request.getIdentifier(), request);
        WritableMap params = Arguments.createMap();
        params.putString("identifier", request.getIdentifier());
        this.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("AACOnAuthTokenRequested", params);
    }

    public void onAuthTokenReceived(String identifier, String authToken) {
        AACRNTokenResolutionRequest request = tokenResolutionRequests.get(identifier);
        if (request == null) { return; }
        request.resolve(authToken);
        tokenResolutionRequests.remove(identifier);
    }

    /**
     * Hands the height to the view with this tag as local shadow data, posted to the UI queue
     * thread where setViewLocalData is called.
     */
    public void updateNodeHeight(final Integer tagId, final Integer height) {
        if (this.context == null) { return; }
        this.context.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                context.getNativeModule(UIManagerModule.class).setViewLocalData(tagId, new AACRNSingleCardShadowData(height));
            }
        });
    }

    /**
     * Returns ids such as "AACRNCardCount1" on the first call and "AACRNCardCount2" on the next,
     * each mapped to containerId.
     */
    public String registerCardCountObserver(String containerId) {
        AACRNStreamContainerEventDispatcher.lastCardCountIdentifier++;
        String identifier = "AACRNCardCount" + AACRNStreamContainerEventDispatcher.lastCardCountIdentifier;
        AACRNStreamContainerEventDispatcher.registeredCardCountObservers.put(identifier, containerId);
        return identifier;
    }

    public void unregisterCardCountObserver(String identifier) {
        AACRNStreamContainerEventDispatcher.registeredCardCountObservers.remove(identifier);
    }

    /**
     * Emits one event per observer registered for containerId, each tagged with its own identifier
     * so JS can route it; with no matching observers nothing is sent.
     */
    public void emitCardCount(String containerId, int count) {
        if (this.context == null) { return; }
        for (String key : AACRNStreamContainerEventDispatcher.registeredCardCountObservers.keySet()) {
            if (AACRNStreamContainerEventDispatcher.registeredCardCountObservers.get(key).equals(containerId)) {
                WritableMap params = Arguments.createMap();
                params.putString("identifier", key);
                params.putInt("cardCount", count);
                this.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("AACCardCountChanged", params);
            }
        }
    }
}
