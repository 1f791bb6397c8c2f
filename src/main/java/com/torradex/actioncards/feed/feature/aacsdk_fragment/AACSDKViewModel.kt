/*
 * Holds the state of a card-stream fragment and turns lifecycle and user requests into two
 * outputs: one-shot card feed update events on a SingleLiveEvent, and fragment events through the
 * base class's postEvent. A refresh scheduler, built from the container's refresh interval unless
 * one is passed in, calls back into requestIdle and requestUpdate. onResume starts the scheduler,
 * and onPause and onDestroyView stop it. Filter requests are stored in two nullable fields as well
 * as being emitted.
 */
package com.torradex.actioncards.feed.feature.aacsdk_fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.lib.SingleLiveEvent
import com.torradex.actioncards.feed.ui.common.BaseViewModel
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACStreamContainer

class AACSDKViewModel(
        val aacStreamContainer: AACStreamContainer,
        private val _liveThemeManager: MutableLiveData<ThemeManager>,
        private var updateScheduler: AACSDKUpdateEventsScheduler? = null
) : BaseViewModel<AACSDKEvent>() {

    private val _cardFeedUpdateEvent = SingleLiveEvent<AACSDKCardFeedUpdateEvent>()
    /**
     * Last filter requested through onFilterCardsByIdRequested; both fields are null after a
     * request with an empty id.
     */
    var filteredCardId: String? = null
    var filteredLimit: Int? = null

    val cardFeedUpdateEvent: LiveData<AACSDKCardFeedUpdateEvent>
        get() = _cardFeedUpdateEvent

    val streamContainerId get() = aacStreamContainer.containerId
    val themeManager: ThemeManager? get() = _liveThemeManager.value
    val isMulticardFeed get() = aacStreamContainer.isMultiCardFeed

    init {
        // A default scheduler is built only when none was passed, with its callbacks wired to this
        // view model's private request methods.
        if (updateScheduler == null) {
            updateScheduler = AACSDKUpdateEventsScheduler(
                    aacStreamContainer.cardListRefreshInterval,
                    ::requestUpdate,
                    ::requestIdle
            )
        }
    }

    private fun requestDisabled() {
        updateCardFeedUpdateEvent(null)
    }

    private fun requestIdle() {
        updateCardFeedUpdateEvent(AACSDKCardFeedUpdateEvent.Idle)
    }

    private fun requestUpdate() {
        // Skips the update while the current value is null, which holds before any event has been
        // applied and after requestDisabled's null has been applied.
        if (cardFeedUpdateEvent.value != null)
            updateCardFeedUpdateEvent(AACSDKCardFeedUpdateEvent.UpdateRequested)
    }

    private fun updateCardFeedUpdateEvent(event: AACSDKCardFeedUpdateEvent?) {
        // postValue allows posting from any thread; the value is applied later on the main thread,
        // so several posts made before then collapse to the last one.
        _cardFeedUpdateEvent.postValue(event)
    }

    fun onCardFeedDisplayed() {
        postEvent(AACSDKEvent.CardFeedDisplayed)
    }

    override fun onCleared() {
        super.onCleared()
        Logger.debug("‼️ AACSDK AACSDKViewModel.onCleared() ")
    }

    fun onDestroyView() {
        // The timer is stopped before null is posted, so no later tick can emit another event for
        // the destroyed view.
        updateScheduler?.stop()
        requestDisabled()
        aacStreamContainer.onDestroyView()
    }

    fun onFilterCardsByIdRequested(id: String, limit: Int) {
        // An empty id clears both fields, yet the emitted event still carries the empty id and the
        // limit.
        filteredCardId = if (id.isEmpty()) null else id
        filteredLimit = if (id.isEmpty()) null else limit
        updateCardFeedUpdateEvent(AACSDKCardFeedUpdateEvent.OnFilterByIdRequested(id, limit))
    }

    fun onLoadThemeError() {
        postEvent(AACSDKEvent.OnLoadThemeError)
    }

    fun onLoadThemeRequested() {
        postEvent(AACSDKEvent.OnLoadThemeRequested)
    }

    fun onPause() {
        updateScheduler?.stop()
        updateCardFeedUpdateEvent(AACSDKCardFeedUpdateEvent.OnPause)
    }

    fun onResume() {
        updateScheduler?.start()
        updateCardFeedUpdateEvent(AACSDKCardFeedUpdateEvent.OnResume)
    }

    fun onThemeLoaded(tm: ThemeManager) {
        _liveThemeManager.postValue(tm)
        postEvent(AACSDKEvent.ThemeLoaded)
    }

    fun onUpdateVariablesRequested() {
        updateCardFeedUpdateEvent(AACSDKCardFeedUpdateEvent.UpdateRuntimeVariablesRequested)
    }

    fun onViewCreated() {
        postEvent(AACSDKEvent.AACSDKFragmentInitialized)
    }

}
