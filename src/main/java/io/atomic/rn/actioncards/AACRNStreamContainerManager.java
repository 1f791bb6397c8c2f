/*
 * React Native view manager registered as "AACRNStreamContainer". It builds an ActionCardsView,
 * wires it to a new event dispatcher and posts the start to run after creation. It also turns JS
 * props into view setters and runs string commands on the view. The direct event names it exports
 * match the names the dispatcher fires.
 */
package io.atomic.rn.actioncards;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class AACRNStreamContainerManager extends SimpleViewManager<ActionCardsView> {
    private static final String COMMAND_DESTROY = "destroy";
    private static final String COMMAND_UPDATE_VARIABLES = "updateVariables";
    private static final String COMMAND_RUNTIME_VARIABLES_RECEIVED = "runtimeVariablesReceived";

    /**
     * createViewInstance reads this twice: when it constructs the view and when it starts it.
     */
    public StreamContainerRenderMode renderMode() {
        return StreamContainerRenderMode.streamContainer;
    }

    /**
     * Maps the native event names the dispatcher emits to JS prop names; e.g. "sizeChanged"
     * reaches JS as onSizeChanged.
     */
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>of(
                "linkButtonTapped", MapBuilder.of("registrationName", "onLinkButtonTapped"),
                "submitButtonTapped", MapBuilder.of("registrationName", "onSubmitButtonTapped"),
                "actionButtonTapped", MapBuilder.of("registrationName", "onActionButtonTapped"),
                "sizeChanged", MapBuilder.of("registrationName", "onSizeChanged"),
                "cardEventTriggered", MapBuilder.of("registrationName", "onCardEventTriggered"),
                "runtimeVariablesRequested", MapBuilder.of("registrationName", "onRuntimeVariablesRequested")
        );
    }

    @Override
    protected ActionCardsView createViewInstance(ThemedReactContext context) {
        // A FragmentActivity is required because inject needs its support fragment manager; any
        // other activity, or none, throws.
        Activity activity = context.getCurrentActivity();
        if (!(activity instanceof FragmentActivity)) {
            throw new IllegalStateException("The Atomic SDK can only be embedded inside of FragmentActivity instances.");
        }
        final ActionCardsView actionCardsView = new ActionCardsView(context, this.renderMode());
        actionCardsView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        actionCardsView.inject(((FragmentActivity)activity).getSupportFragmentManager(), new AACRNStreamContainerEventDispatcher(context));
        // Start is deferred by posting to the view's queue, so it runs after createViewInstance
        // has returned and the view has its dispatcher.
        actionCardsView.post(new Runnable() {
            @Override
            public void run() {
                actionCardsView.start(AACRNStreamContainerManager.this.renderMode());
            }
        });
        return actionCardsView;
    }

    @ReactProp(name = "containerId")
    public void setStreamContainerId(ActionCardsView view, String streamContainerId) {
        view.setStreamContainerId(streamContainerId);
    }

    /**
     * Setting this prop always throws; the parameter is never read.
     */
    @ReactProp(name = "authToken")
    public void setAuthToken(ActionCardsView view, String streamContainerId) throws Exception {
        throw new Exception("The authToken property on stream containers and single card views is no longer supported. As of release 1.0.0, authentication tokens are provided using a global session delegate. Please call `Session.setSessionDelegate`, providing a callback that vends an auth token instead.");
    }

    /**
     * Each setting is applied only when its value is non-null, so keys left out keep whatever the
     * view already has.
     */
    @ReactProp(name = "configuration")
    public void setConfiguration(ActionCardsView view, ReadableMap configuration) {
        ReadableMap launchColors = configuration.getMap("launchColors");
        ReadableMap customStrings = configuration.getMap("customStrings");
        ReadableMap enabledUiElements = configuration.getMap("enabledUiElements");
        String cardVotingOptions = configuration.getString("cardVotingOptions");
        String presentationStyle = configuration.getString("presentationStyle");
        String interfaceStyle = configuration.getString("interfaceStyle");
        Integer pollingInterval = this.getSafeInt(configuration, "pollingInterval");
        Integer runtimeVariablesTimeout = this.getSafeInt(configuration, "runtimeVariablesTimeout");
        Integer statusBarBackgroundColor = this.getSafeInt(configuration, "statusBarBackgroundColor");
        ReadableMap features = configuration.getMap("features");

        if (features != null && features.hasKey("runtimeVariableAnalytics")) {
            Boolean runtimeVarAnalytics = features.getBoolean("runtimeVariableAnalytics");
            if (runtimeVarAnalytics != null) {
                view.setRuntimeVariableAnalyticsEnabled(runtimeVarAnalytics);
            }
        }
        if (pollingInterval != null) {
            // The interval arrives in seconds and is passed in milliseconds; e.g. 5 becomes 5000.
            // The timeout below is converted the same way.
            view.setPollingInterval(pollingInterval * 1000);
        }
        if (runtimeVariablesTimeout != null) {
            view.setRuntimeVariableResolutionTimeout(runtimeVariablesTimeout * 1000);
        }
        if (launchColors != null) {
            // Any colour key missing from launchColors is passed on as null.
            view.setLaunchColours(
                    this.getSafeInt(launchColors, "background"),
                    this.getSafeInt(launchColors, "loadingIndicator"),
                    this.getSafeInt(launchColors, "text"),
                    this.getSafeInt(launchColors, "button")
            );
        }
        if (statusBarBackgroundColor != null) {
            view.setStatusBarBackgroundColor(statusBarBackgroundColor);
        }
        if (customStrings != null) {
            view.setCustomStrings(customStrings);
        }
        if (enabledUiElements != null) {
            view.setEnabledUiElements(enabledUiElements);
        }
        if (cardVotingOptions != null) {
            view.setVotingOptions(cardVotingOptions);
        }
        if (presentationStyle != null) {
            view.setPresentationMode(presentationStyle);
        }
        if (interfaceStyle != null) {
            view.setInterfaceStyle(interfaceStyle);
        }
    }

    @ReactProp(name = "filter")
    public void setFilter(ActionCardsView view, ReadableMap filterParams) {
        // With no filter prop, an empty string is passed to applyFilter.
        String cardInstanceId = filterParams != null ? filterParams.getString("byCardInstanceId") : "";
        view.applyFilter(cardInstanceId);
    }

    /**
     * The superclass handles the command first; unknown command names then fall through and do
     * nothing.
     */
    @Override
    public void receiveCommand(ActionCardsView actionCardsView, String commandIdString, ReadableArray args) {
        super.receiveCommand(actionCardsView, commandIdString, args);
        switch (commandIdString) {
            case COMMAND_DESTROY:
                actionCardsView.destroy();
                break;
            case COMMAND_UPDATE_VARIABLES:
                actionCardsView.updateVariables();
                break;
            case COMMAND_RUNTIME_VARIABLES_RECEIVED:
                // Expects the first argument to be a map that holds the "cards" array and the
                // "requestId" from the earlier runtimeVariablesRequested event.
                ReadableMap resolvedCards = args.getMap(0);
                actionCardsView.runtimeVariablesReceived(
                        resolvedCards.getArray("cards"),
                        resolvedCards.getString("requestId")
                );
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for a missing key so callers can tell an absent value from 0.
     */
    private Integer getSafeInt(ReadableMap map, String key) {
        if (map.hasKey(key)) {
            return map.getInt(key);
        }
        return null;
    }

    @Override
    public String getName() {
        return "AACRNStreamContainer";
    }
}
