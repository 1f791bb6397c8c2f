/*
 * Collects settings for one card stream container tied to a layout, then builds, starts and tears
 * down that container on request. The holder is constructed with the layout, inject supplies the
 * fragment manager and event dispatcher, and the setters only store values in fields.
 * createContainer builds the container for a render mode and subscribes to its card count. start
 * then pushes every stored setting and callback into it and attaches it to the layout. start
 * returns without effect until createContainer has run, and the dispatcher must be injected before
 * any callback or card count reaches it.
 */
package io.atomic.rn.actioncards;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.torradex.actioncards.sdk.AACInterfaceStyle;
import com.torradex.actioncards.sdk.AACSingleCardView;
import com.torradex.actioncards.sdk.AACStreamContainer;
import com.torradex.actioncards.sdk.PresentationMode;
import com.torradex.actioncards.sdk.VotingOption;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

class StreamContainerHolder {
    private String streamContainerId;
    private ViewGroup layout;
    private FragmentManager fragmentManager;
    private AACStreamContainer streamContainer = null;
    private Observer<Integer> cardCountObserver = null;
    /**
     * Static, so every holder draws view ids from one shared sequence through generateViewId.
     */
    private static final AtomicInteger viewIdGenerator = new AtomicInteger(15_000_000);
    private Integer launchBackgroundColor;
    private Integer launchLoadingIndicatorColor;
    private Integer launchButtonColor;
    private Integer launchTextColor;
    /**
     * Default handed to setCardListRefreshInterval in start when setPollingInterval is never
     * called.
     */
    private Integer pollInterval = 15_000;
    private Integer statusBarBackgroundColor;
    private ReadableMap customStrings;
    private ReadableMap enabledUiElements;
    private PresentationMode presentationMode = PresentationMode.WITHOUT_ACTION_BUTTON;
    private AACInterfaceStyle interfaceStyle = AACInterfaceStyle.AUTOMATIC;
    private Integer runtimeVariableResolutionTimeout = 5_000;
    private Boolean runtimeVariableAnalyticsEnabled = false;
    private AACRNStreamContainerEventDispatcher eventDispatcher;
    /**
     * Raw EnumSet holding only None until setVotingOptions picks another set; start passes it on
     * as is.
     */
    private EnumSet votingOptions = EnumSet.of(VotingOption.None);
    /**
     * Null means no filter: start and applyFilter then pass an empty string to filterCardsById.
     */
    private String filteredCardId = null;

    StreamContainerHolder(ViewGroup layout) {
        this.layout = layout;
    }

    /**
     * Must run before start and before the card count first emits, because the observer and every
     * handler call eventDispatcher.
     */
    void inject(FragmentManager fragmentManager, AACRNStreamContainerEventDispatcher eventDispatcher) {
        this.fragmentManager = fragmentManager;
        this.eventDispatcher = eventDispatcher;
    }

    void setPollingInterval(int newPollingInterval) {
        this.pollInterval = newPollingInterval;
    }

    void setRuntimeVariableResolutionTimeout(Integer runtimeVariableResolutionTimeout) {
        this.runtimeVariableResolutionTimeout = runtimeVariableResolutionTimeout;
    }

    void setRuntimeVariableAnalyticsEnabled(Boolean runtimeVariableAnalyticsEnabled) {
        this.runtimeVariableAnalyticsEnabled = runtimeVariableAnalyticsEnabled;
    }

    /**
     * The stored value is the id given to the create call in createContainer and is sent with each
     * card count event.
     */
    void setStreamContainerId(String accessToken) {
        this.streamContainerId = accessToken;
    }

    /**
     * Parameter order (text third, button fourth) differs from the field order below, so callers
     * must follow the signature.
     */
    void setLaunchColours(Integer launchBackgroundColor, Integer launchLoadingIndicatorColor, Integer launchTextColor, Integer launchButtonColor) {
        this.launchBackgroundColor = launchBackgroundColor;
        this.launchLoadingIndicatorColor = launchLoadingIndicatorColor;
        this.launchButtonColor = launchButtonColor;
        this.launchTextColor = launchTextColor;
    }

    void setStatusBarBackgroundColor(Integer statusBarBackgroundColor) {
        this.statusBarBackgroundColor = statusBarBackgroundColor;
    }

    void setCustomStrings(ReadableMap customStrings) {
        this.customStrings = customStrings;
    }

    void setEnabledUiElements(ReadableMap enabledUiElements) {
        this.enabledUiElements = enabledUiElements;
    }

    // "none" | "useful" | "notUseful" | "both"
    void setVotingOptions(String votingOptions) {
        // Unrecognised strings match no case and keep the previous set; a null string throws
        // NullPointerException from the string switch.
        switch (votingOptions) {
            case "none":
                this.votingOptions = EnumSet.of(VotingOption.None);
                break;
            case "useful":
                this.votingOptions = EnumSet.of(VotingOption.Useful);
                break;
            case "notUseful":
                this.votingOptions = EnumSet.of(VotingOption.NotUseful);
                break;
            case "both":
                this.votingOptions = EnumSet.of(VotingOption.Useful, VotingOption.NotUseful);
                break;
        }
    }

    // "noButton" | "actionButton"
    void setPresentationMode(String presentationMode) {
        // Unrecognised values keep the current mode, WITHOUT_ACTION_BUTTON by default.
        switch (presentationMode) {
            case "noButton":
                this.presentationMode = PresentationMode.WITHOUT_ACTION_BUTTON;
                break;
            case "actionButton":
                this.presentationMode = PresentationMode.WITH_ACTION_BUTTON;
                break;
        }
    }

    // "automatic" | "light" | "dark"
    void setInterfaceStyle(String interfaceStyle) {
        // Unrecognised values keep the current style, AUTOMATIC by default.
        switch (interfaceStyle) {
            case "automatic":
                this.interfaceStyle = AACInterfaceStyle.AUTOMATIC;
                break;
            case "light":
                this.interfaceStyle = AACInterfaceStyle.LIGHT;
                break;
            case "dark":
                this.interfaceStyle = AACInterfaceStyle.DARK;
                break;
        }
    }

    void createContainer(StreamContainerRenderMode renderMode) {
        // Detaches the observer from any previous container first, so that container's counts stop
        // being emitted under this holder.
        removeCardCountObserver();
        switch (renderMode) {
            case streamContainer:
                this.streamContainer = AACStreamContainer.create(streamContainerId);
                break;
            case singleCard:
                this.streamContainer = AACSingleCardView.create(streamContainerId);
                break;
        }

        // Null counts are skipped; each non-null count is sent along with the container id.
        this.cardCountObserver = (it) -> {
            if (it != null) {
                eventDispatcher.emitCardCount(streamContainerId, it);
            }
        };
        // observeForever needs no lifecycle owner, so the observer stays active until
        // removeCardCountObserver takes it off.
        this.streamContainer.getCardCount().observeForever(this.cardCountObserver);
    }

    private void removeCardCountObserver() {
        if (streamContainer != null && cardCountObserver != null) {
            streamContainer.getCardCount().removeObserver(cardCountObserver);
        }
        // Cleared even when there is no container, so a later removal never targets a stale
        // observer.
        cardCountObserver = null;
    }

    /**
     * Applies stored configuration only at this point; settings changed afterwards take effect on
     * the next start.
     */
    public void start(Integer nodeId) {
        if (streamContainer == null) {
            return;
        }

        // A null fragment manager does not stop start; only a destroyed one does.
        if (this.fragmentManager != null && this.fragmentManager.isDestroyed()) {
            return;
        }

        streamContainer.setCardListRefreshInterval(pollInterval);
        streamContainer.setRuntimeVariableResolutionTimeout(runtimeVariableResolutionTimeout);
        streamContainer.setRuntimeVariableAnalyticsEnabled(runtimeVariableAnalyticsEnabled);

        // Only single card views report size; the callback receives height first, but the
        // dispatcher is given width before height.
        if (streamContainer instanceof AACSingleCardView) {
            streamContainer.setOnChangeCardSize((height, width) -> {
                    eventDispatcher.singleCardSizeChanged(nodeId, width, height);
                    eventDispatcher.updateNodeHeight(nodeId, height);
                    return Unit.INSTANCE;
            });
        }

        // Each colour is applied only when set, so unset colours leave the container's own values
        // untouched.
        if (launchBackgroundColor != null) {
            streamContainer.setLaunchBackgroundColor(launchBackgroundColor);
        }
        if (launchLoadingIndicatorColor != null) {
            streamContainer.setLaunchLoadingColor(launchLoadingIndicatorColor);
        }
        if (launchButtonColor != null) {
            streamContainer.setLaunchButtonColor(launchButtonColor);
        }
        if (launchTextColor != null) {
            streamContainer.setLaunchTextColor(launchTextColor);
        }

        if (statusBarBackgroundColor != null) {
            streamContainer.setStatusBarBackgroundColor(statusBarBackgroundColor);
        }

        if (customStrings != null) {
            applyCustomStrings(streamContainer, customStrings);
        }

        // Runs after applyCustomStrings, so a false cardListFooterMessage clears a footer text set
        // among the custom strings.
        if (enabledUiElements != null) {
            applyEnabledUiElements(streamContainer, enabledUiElements);
        }

        streamContainer.setCardVotingOptions(votingOptions);
        streamContainer.setPresentationStyle(presentationMode);
        streamContainer.setInterfaceStyle(interfaceStyle);
        // Every handler captures nodeId, so events are routed back to the node that called start.
        streamContainer.setLinkButtonWithPayloadActionHandler((payload) -> {
            eventDispatcher.linkButtonPressed(nodeId, payload);
            return Unit.INSTANCE;
        });
        streamContainer.setSubmitButtonWithPayloadActionHandler((payload) -> {
            eventDispatcher.submitButtonPressed(nodeId, payload);
            return Unit.INSTANCE;
        });

        streamContainer.setActionDelegate((payload) -> {
            eventDispatcher.actionButtonPressed(nodeId);
            return Unit.INSTANCE;
        });

        streamContainer.setCardEventHandler((event) -> {
            eventDispatcher.cardEventTriggered(nodeId, event);
            return Unit.INSTANCE;
        });

        streamContainer.setCardDidRequestRunTimeVariablesHandler((cards, callback) -> {
            eventDispatcher.runtimeVariablesRequested(nodeId, cards, callback);
            return Unit.INSTANCE;
        });

        // A fresh id on every start; the container is attached under this id.
        layout.setId(generateViewId());
        streamContainer.start(layout.getId(), this.fragmentManager);
        // The filter is applied after start, so a filter stored earlier through applyFilter takes
        // effect on the new container.
        streamContainer.filterCardsById(this.fragmentManager, filteredCardId == null ? "" : filteredCardId);
    }

    public void destroy(Integer nodeId) {

        // Observer removed before the container is destroyed, so no count arrives from a torn-down
        // container.
        removeCardCountObserver();
        if (streamContainer != null) {
            streamContainer.destroy(fragmentManager);
        }
    }

    /**
     * Only Boolean values are read and unknown keys are ignored; for the footer, true leaves it as
     * it is and only false clears it.
     */
    private void applyEnabledUiElements(AACStreamContainer streamContainer, ReadableMap enabledUiElements) {
        Iterator<Map.Entry<String, Object>> readableMap = enabledUiElements.getEntryIterator();
        while (readableMap.hasNext()) {
            Map.Entry<String, Object> item = readableMap.next();
            if (!(item.getValue() instanceof Boolean)) continue;

            switch (item.getKey()) {
                case "cardListToast":
                    streamContainer.setToastMessagesEnabled((Boolean) item.getValue());
                    break;
                case "cardListHeader":
                    streamContainer.setCardListHeaderEnabled((Boolean) item.getValue());
                    break;
                case "cardListFooterMessage":
                    Boolean enabled = (Boolean) item.getValue();
                    if (!enabled) {
                        streamContainer.setCardListFooterMessage(null);
                    }
                    break;
            }
        }
    }

    /**
     * Values that are not strings are skipped, and keys outside the cases below have no effect.
     */
    private void applyCustomStrings(AACStreamContainer streamContainer, ReadableMap customStrings) {
        Iterator<Map.Entry<String, Object>> readableMap = customStrings.getEntryIterator();
        while (readableMap.hasNext()) {
            Map.Entry<String, Object> item = readableMap.next();
            if (!(item.getValue() instanceof String)) continue;

            switch (item.getKey()) {
                case "cardListTitle":
                    streamContainer.setCardListTitle((String) item.getValue());
                    break;
                case "awaitingFirstCard":
                    streamContainer.setAwaitingFirstCard((String) item.getValue());
                    break;
                case "noInternetConnectionMessage":
                    streamContainer.setNoInternetMessage((String) item.getValue());
                    break;
                case "cardListFooterMessage":
                    streamContainer.setCardListFooterMessage((String) item.getValue());
                    break;
                case "tryAgainTitle":
                    streamContainer.setTryAgainButtonTitle((String) item.getValue());
                    break;
                case "votingUseful":
                    streamContainer.setVotingUsefulTitle((String) item.getValue());
                    break;
                case "votingNotUseful":
                    streamContainer.setVotingNotUsefulTitle((String) item.getValue());
                    break;
                case "dataLoadFailedMessage":
                    streamContainer.setApiErrorMessage((String) item.getValue());
                    break;
                case "cardSnoozeTitle":
                    streamContainer.setCardSnoozeTitle((String) item.getValue());
                    break;
                case "votingFeedbackTitle":
                    streamContainer.setVotingFeedbackTitle((String) item.getValue());
                    break;
                case "allCardsCompleted":
                    streamContainer.setAllCardsCompleted((String) item.getValue());
            }
        }
    }


    @ReactMethod
    public void updateVariables() {
        // Does nothing until createContainer has run.
        if (streamContainer != null) {
            streamContainer.updateVariables(fragmentManager);
        }
    }

    @ReactMethod
    public void runtimeVariablesReceived(ReadableArray readableArray, String defaultValue) {
        // Forwards the resolved values to the dispatcher, so inject must already have run.
        eventDispatcher.runtimeVariablesReceived(readableArray, defaultValue);
    }

    public void applyFilter(String cardId) {
        // Kept even when no container exists, so the next start applies it.
        filteredCardId = cardId;
        if (streamContainer != null) {
            streamContainer.filterCardsById(fragmentManager, filteredCardId == null ? "" : filteredCardId);
        }
    }

    /**
     * Hands out ids from 15,000,000 upward and wraps back to 1, never 0, after 0x00FFFFFF; for
     * example, when the counter holds 0x00FFFFFF it returns that value and stores 1.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = viewIdGenerator.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 0x00000001; // Roll over to 1, not 0.
            // If another thread moved the counter between get and here, compareAndSet fails and
            // the loop retries with the new value, so no id is given out twice in one pass.
            if (viewIdGenerator.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }


}
