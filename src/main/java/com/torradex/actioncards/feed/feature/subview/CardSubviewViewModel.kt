/*
 * Backs a card's subview screen by loading one card for the stream container and reporting subview
 * analytics and response outcomes. On construction it looks up the card by the id in the feed
 * context and posts it to the card LiveData, which the subview title lookup later reads. The
 * analytics calls share the same context-derived values, with missing fields defaulted to an empty
 * string or zero. sendResponse submits a card response in the background, then posts a
 * SendResponse event carrying a success, data-error or network-error result.
 */
package com.torradex.actioncards.feed.feature.subview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torradex.actioncards.aacanalytics.CardEventTracker
import com.torradex.actioncards.repository.CardFeedRepository
import com.torradex.actioncards.feed.data.model.AACCardEvent
import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.data.model.CardResponse
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.ui.common.BaseViewModel
import com.torradex.actioncards.renderer.events.Event
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.services.model.ServiceResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CardSubviewViewModel(
    private val cardFeedContext: CardFeedContext,
    private val aacStreamContainer: AACStreamContainer,
    private val cardFeedRepository: CardFeedRepository,
    private val themeManager: ThemeManager,
    private val aacAnalytics: CardEventTracker,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BaseViewModel<CardSubviewEvent>() {

    /**
     * Null until the lookup in init finishes, and stays null if the repository finds no card.
     */
    private val _liveCard = MutableLiveData<Card?>()
    val card: LiveData<Card?> = _liveCard

    init {
        viewModelScope.launch(dispatcher) {
            // postValue is used because this runs on the background dispatcher, where setting a
            // LiveData value directly is not allowed.
            _liveCard.postValue(cardFeedRepository.findCard(getAacStreamContainer(), getCardId()))
        }
    }

    fun getAacStreamContainer(): AACStreamContainer {
        return aacStreamContainer
    }

    fun getCardFeedContext(): CardFeedContext {
        return cardFeedContext
    }

    private fun getCardId(): String {
        // A missing card id becomes an empty string, so the lookup and analytics still get a
        // non-null id.
        return cardFeedContext.cardId ?: ""
    }

    private fun getCardPositionInStream(): Int {
        return cardFeedContext.cardPositionInStream ?: 0
    }

    private fun getCardStatus(): String {
        return cardFeedContext.cardStatus ?: ""
    }

    private fun getLayoutId(): String {
        return cardFeedContext.layoutId ?: ""
    }

    private fun getStreamLength(): Int {
        return cardFeedContext.streamLength ?: 0
    }

    private fun getStreamLengthVisible(): Int {
        // In a multi-card feed this is the full stream length, e.g. 5 cards gives 5, while a
        // single-card feed always reports 1.
        return if (isMultiCardFeed()) getStreamLength() else 1
    }

    private fun getSubviewTitle(): String {
        var subviewTitle = ""
        try {
            // Resolves to an empty title when the card has not loaded yet, has no subviews, or has
            // none keyed by this layout id.
            subviewTitle =
                _liveCard.value?.subviews?.get(getLayoutId())?.title
                    ?: ""
        } catch (exception: Exception) {
            // A failed lookup is only logged, so the analytics call still goes ahead with an empty
            // title.
            Logger.error(exception)
        }
        return subviewTitle
    }

    private fun isMultiCardFeed(): Boolean {
        return aacStreamContainer.isMultiCardFeed
    }

    fun getTheme(isSystemInDarkMode: Boolean): ThemeManager {
        // Mutates the shared theme manager in place for the current dark-mode setting and hands
        // back that same instance.
        themeManager.updateInterfaceStyle(aacStreamContainer, isSystemInDarkMode)
        return themeManager
    }

    fun getThemeManager(): ThemeManager = themeManager

    fun onActionView(url: String?) {
        // Reports a URL redirect, so the payload is null and isUrl is true; onPayloadTriggered is
        // the payload counterpart.
        aacAnalytics.userRedirected(
            cardId = getCardId(),
            cardStatus = getCardStatus(),
            cardPresentation = false,
            isUrl = true,
            url = url,
            payload = null,
            position = getCardPositionInStream(),
            streamLength = getStreamLength(),
            streamLengthVisible = getStreamLengthVisible(),
        )
    }

    fun onCardSubviewExited() {
        aacAnalytics.subviewExited(
            subviewId = getLayoutId(),
            cardId = getCardId(),
            cardStatus = getCardStatus(),
            subviewTitle = getSubviewTitle(),
            subviewLevel = 1,
            position = getCardPositionInStream(),
            streamLength = getStreamLength(),
            streamLengthVisible = getStreamLengthVisible(),
        )
    }

    fun onPayloadTriggered(payload: Map<String, Any>) {
        aacAnalytics.userRedirected(
            cardId = getCardId(),
            cardStatus = getCardStatus(),
            cardPresentation = false,
            isUrl = false,
            url = null,
            payload = payload,
            position = getCardPositionInStream(),
            streamLength = getStreamLength(),
            streamLengthVisible = getStreamLengthVisible(),
        )
    }

    fun onSubmitFailed() {
        // Notifies the stream container's card event listeners that a submission failed.
        aacStreamContainer.dispatchCardEvent(AACCardEvent.SubmitFailed)
    }

    fun onViewCreated() {
        aacAnalytics.subviewDisplayed(
            subviewId = getLayoutId(),
            cardId = getCardId(),
            cardStatus = getCardStatus(),
            subviewTitle = getSubviewTitle(),
            subviewLevel = 1,
            position = getCardPositionInStream(),
            streamLength = getStreamLength(),
            streamLengthVisible = getStreamLengthVisible(),
        )
    }

    fun retrieveCard(): LiveData<Card?> = _liveCard

    fun retrieveThemeFromCache(isSystemInDarkMode: Boolean): LiveData<ThemeManager> {
        themeManager.updateInterfaceStyle(aacStreamContainer, isSystemInDarkMode)
        // Each call wraps the updated theme manager in a new LiveData that already holds the
        // value.
        return MutableLiveData(themeManager)
    }

    fun sendResponse(
        response: CardResponse,
        event: Event,
    ) {
        viewModelScope.launch(dispatcher) {
            val outcome = cardFeedRepository.sendCardResponse(getAacStreamContainer(), response)
            // Result types not matched below post no event, so callers receive nothing for them.
            when (val result = outcome.result) {
                is ServiceResult.DataResult -> {
                    postEvent(
                        event = CardSubviewEvent.SendResponse(
                            SubViewCardOperationResult.Success,
                            event
                        )
                    )
                }

                is ServiceResult.ErrorResult -> {
                    onSubmitFailed()
                    postEvent(
                        event = CardSubviewEvent.SendResponse(
                            SubViewCardOperationResult.DataError,
                            event
                        )
                    )
                    // The request failure is tracked only when the error result carries an error.
                    result.error?.let { aacAnalytics.trackRequestFailure(it) }
                }

                is ServiceResult.StatusErrorResult -> {
                    onSubmitFailed()
                    postEvent(
                        event = CardSubviewEvent.SendResponse(
                            SubViewCardOperationResult.NetworkError,
                            event
                        )
                    )
                }

                else -> {}
            }
        }
    }
}
