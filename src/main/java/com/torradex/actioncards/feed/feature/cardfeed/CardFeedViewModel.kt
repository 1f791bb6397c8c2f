/*
 * Turns the repository's feed outcomes into a sorted card list and into UI state events for the
 * card feed screen, and passes card actions such as dismiss, snooze, submit and delete to the
 * repository. Feed outcomes flow from cardFeedRepository.feed into liveCardFeed through
 * aACSDKResultToCardFeed. onLiveCardFeedIUpdated passes the latest outcome to
 * updateCardFeedUIState, which posts ChangeUIState events. The filter id, limit and filteredCards
 * are shared state: while they are set, new data re-runs the filter instead of posting a feed
 * state. Card actions report their outcome as a feed event and a stream container card event,
 * remove the card locally on success, then republish the stored feed with Mode.Disabled.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torradex.actioncards.analytics.model.ActionSource
import com.torradex.actioncards.repository.CardFeedRepository
import com.torradex.actioncards.feed.data.model.AACCardEvent
import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.data.model.CardResponse
import com.torradex.actioncards.feed.data.preferences.ActionCardsPreferences
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.lib.map
import com.torradex.actioncards.feed.ui.common.BaseViewModel
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.services.model.Mode
import com.torradex.actioncards.services.model.OperationOutcome
import com.torradex.actioncards.services.model.RequestDetails
import com.torradex.actioncards.services.model.ServiceResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * Two coroutine scopes are in use. The class's own delegated scope runs on Main with a
 * SupervisorJob and is used by the bare launch(dispatcher) calls for websocket work.
 * viewModelScope runs feed refreshes and card operations.
 */
class CardFeedViewModel(
    val aacStreamContainer: AACStreamContainer,
    val themeManager: ThemeManager,
    val actionCardsPreferences: ActionCardsPreferences,
    val cardFeedRepository: CardFeedRepository,
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<CardFeedEvent>(), CoroutineScope by CoroutineScope(Dispatchers.Main + SupervisorJob()) {

    // Cards filtered by id; null while the feed is not filtered
    var filteredCards: List<Card>? = null

    /**
     * Set together with limitUsedTofilter only by saveFilterByIdRequested, always to non-null
     * values, so once a filter is requested areCardsFiltered stays true, even for an empty id.
     */
    private var idUsedToFilter: String? = null
    private var limitUsedTofilter: Int? = null

    // AAC SDK Analytics
    private val _liveRequestFailedAnalyticsEvents = MutableLiveData<RequestDetails?>()
    /**
     * Receives the RequestDetails of every ErrorResult seen in the feed mapping, dismiss, submit
     * and snooze paths, via postValue because most of these run on IO threads.
     */
    val liveRequestFailedAnalyticsEvents: LiveData<RequestDetails?> = _liveRequestFailedAnalyticsEvents

    /**
     * The repository's LiveData itself; liveCardFeed and liveAACSDKResult both read from this one
     * source.
     */
    private val _liveAACSDKResult: LiveData<OperationOutcome> = cardFeedRepository.feed

    /**
     * The error branches of aACSDKResultToCardFeed return liveCardFeed.value, so a failed request
     * keeps the list that was already shown instead of clearing it.
     */
    val liveCardFeed: LiveData<List<Card>?> = _liveAACSDKResult.map { aACSDKResultToCardFeed(it) }
    val liveAACSDKResult: LiveData<OperationOutcome> = _liveAACSDKResult

    /**
     * Empty while the feed is loading or has never produced a list.
     */
    val cards get() = liveCardFeed.value ?: emptyList()

    var previousFirstCardSize: Pair<Int, Int> = Pair(-1, -1)

    val isMulticardFeed get() = aacStreamContainer.isMultiCardFeed
    val streamContainerId get() = aacStreamContainer.containerId

    /**
     * Loading maps to null. Data is sorted by ascending priority, with ties ordered by newest
     * lastCardActiveTime first. For example, A (priority 1, time 10), B (priority 1, time 20) and
     * C (priority 0) become C, B, A.
     */
    private fun aACSDKResultToCardFeed(result: OperationOutcome): List<Card>? {
        return when (val serviceResult = result.result) {
            is ServiceResult.Loading -> null
            is ServiceResult.DataResult -> {
                (serviceResult.value as List<Card>?)
                    ?.toMutableList()
                    ?.sortedWith(compareBy<Card> { it.metadata.priority }.thenByDescending { it.metadata.lastCardActiveTime })
            }
            is ServiceResult.StatusErrorResult -> {
                // a websockets failure restarts streaming
                if (serviceResult.error?.path == "websockets") {
                    // Reopens streaming off the main thread on the class's own scope, not
                    // viewModelScope.
                    launch(dispatcher) {
                        cardFeedRepository.openWebSockets(aacStreamContainer)
                    }
                }
                // Keeps the current list unchanged after a status error.
                liveCardFeed.value
            }
            is ServiceResult.ErrorResult -> {
                _liveRequestFailedAnalyticsEvents.postValue(serviceResult.error)
                liveCardFeed.value
            }
            else -> liveCardFeed.value
        }
    }

    /**
     * Both values must be set; they are always written as a pair.
     */
    private fun areCardsFiltered() = idUsedToFilter != null && limitUsedTofilter != null

    /**
     * NonCancellable lets the repository call finish even if viewModelScope is cancelled part way.
     * The only caller passes false.
     */
    private fun refreshCardFeed(force: Boolean = true) = viewModelScope.launch(Dispatchers.IO + NonCancellable) {
        cardFeedRepository.refreshFeed(aacStreamContainer, force, Mode.Enabled)
    }

    /**
     * Republishes through publishUpdate with Mode.Disabled. Error outcomes tagged with that mode
     * fall into the else -> return branches of updateCardFeedUIState and post nothing.
     */
    private fun refreshCardFeedWithLocalData() = viewModelScope.launch(Dispatchers.IO + NonCancellable) {
        cardFeedRepository.publishUpdate(aacStreamContainer, Mode.Disabled)
    }

    /**
     * The feed counts as unfiltered only while filteredCards is null, which onFilterByIdRequested
     * restores when given an empty id.
     */
    private fun shallUpdateFeed() = filteredCards == null

    private fun updateCardFeedUIState(stateResult: OperationOutcome) {
        Logger.debug("\uD83D\uDCA5 CardFeedViewModel.updateCardFeedUIState: ${stateResult.result}")

        // we filter the results every time received, if the data needs to be filtered...
        if (areCardsFiltered() && stateResult.result is ServiceResult.DataResult) {
            // Re-filters every new data result; onFilterByIdRequested posts its own state, so this
            // path stops here. The !! operators are covered by the areCardsFiltered check just
            // above.
            onFilterByIdRequested(idUsedToFilter!!, limitUsedTofilter!!)
            return
        }

        // while the feed is filtered, only a Success result updates the UI state
        if (!shallUpdateFeed() && stateResult.result !is ServiceResult.Success) {
            // Skips any outcome other than Success while the feed is filtered.
            return
        }

        val state = when (val result = stateResult.result) {
            is ServiceResult.Loading -> CardFeedEvent.ChangeUIState(CardFeedFragmentUIState.Loading)
            is ServiceResult.Success -> {
                // If a list is already held, Success means nothing changed. With no list yet, a
                // forced Enabled refresh is launched instead and no state is posted.
                liveCardFeed.value?.let { CardFeedEvent.ChangeUIState(CardFeedFragmentUIState.NoNewCards) }
                    ?: run {
                        viewModelScope.launch(dispatcher + NonCancellable) {
                            cardFeedRepository.refreshFeed(aacStreamContainer, true, Mode.Enabled)
                        }
                        return
                    }
            }
            is ServiceResult.ErrorResult -> {
                // The mode tells initial loads from swipes. An Enabled failure is silent while
                // cards are shown and only produces a full-screen error for an empty feed. Forced
                // always posts the dismissable variant.
                when (stateResult.operation) {
                    // if the additional cards were unable to load, then do nothing, if the feed is empty, load an error...
                    Mode.Enabled -> liveCardFeed.value?.let { return } ?: CardFeedEvent.ChangeUIState(CardFeedFragmentUIState.DataError)
                    // on a swipe refresh, show a dismissable data error
                    Mode.Forced -> CardFeedEvent.ChangeUIState(CardFeedFragmentUIState.DataErrorOnSwipe)
                    else -> return
                }
            }
            is ServiceResult.StatusErrorResult -> {
                // Mirrors the ErrorResult branch, using network error states instead of data error
                // states.
                when (stateResult.operation) {
                    // if the additional cards were not able to load, then do nothing, if the feed is empty, load an error...
                    Mode.Enabled -> liveCardFeed.value?.let { return } ?: CardFeedEvent.ChangeUIState(CardFeedFragmentUIState.NetworkError)
                    // on a swipe refresh, show a dismissable network error
                    Mode.Forced -> CardFeedEvent.ChangeUIState(CardFeedFragmentUIState.NetworkErrorOnSwipe)
                    else -> return
                }
            }
            is ServiceResult.DataResult -> {
                // The awaiting-first-card flag is read before it is cleared, so the posted state
                // carries the value from before this data arrived.
                val cards = result.value as List<Card>?

                val firstCard = actionCardsPreferences.awaitingFirstCard(streamContainerId)

                // A null or empty list gives EmptyFeed, which falls through to the shared
                // postEvent below.
                if (cards.isNullOrEmpty()) {
                    CardFeedEvent.ChangeUIState(CardFeedFragmentUIState.EmptyFeed(firstCard, areCardsFiltered()))
                } else {
                    postEvent(CardFeedEvent.ChangeUIState(CardFeedFragmentUIState.NonEmptyFeed(firstCard, areCardsFiltered())))
                    // setAwaitingFirstCard runs only when the flag read as true, at the first
                    // non-empty data result.
                    if (firstCard) actionCardsPreferences.setAwaitingFirstCard(streamContainerId)
                    return
                }
            }
            else -> return
        }

        postEvent(state)
    }

    /**
     * Unlike the other card actions, no server outcome is checked and the feed is not republished
     * afterwards.
     */
    fun deleteCard(cardId: String) {
        viewModelScope.launch(dispatcher + NonCancellable) {
            cardFeedRepository.removeCard(aacStreamContainer, cardId)
        }
    }

    /**
     * NonCancellable lets the server call, the event dispatch and the local removal all complete
     * even if viewModelScope is cancelled.
     */
    fun dismissCard(card: Card, source: ActionSource) {
        viewModelScope.launch(dispatcher + NonCancellable) {
            val result = cardFeedRepository.dismissCard(aacStreamContainer, card)

            when (val res = result.result) {
                is ServiceResult.DataResult -> {
                    aacStreamContainer.dispatchCardEvent(AACCardEvent.Dismissed)
                    postEvent(CardFeedEvent.DismissCard(CardOperationResult.Success(card, source)))
                    // The card is removed locally only after the server accepted the dismissal, and
                    // before the reload below reads the stored feed.
                    cardFeedRepository.removeCard(aacStreamContainer, card.instance.id)
                }
                is ServiceResult.StatusErrorResult -> {
                    aacStreamContainer.dispatchCardEvent(AACCardEvent.DismissFailed)
                    postEvent(CardFeedEvent.DismissCard(CardOperationResult.NetworkError(card, source)))
                }
                is ServiceResult.ErrorResult -> {
                    aacStreamContainer.dispatchCardEvent(AACCardEvent.DismissFailed)
                    postEvent(CardFeedEvent.DismissCard(CardOperationResult.DataError(card, source)))
                    _liveRequestFailedAnalyticsEvents.postValue(res.error)
                }
                else -> {}
            }

            // Runs after every outcome, failures included, so the screen is always rebuilt from
            // the stored feed.
            refreshCardFeedWithLocalData()
        }
    }

    fun onCardVoteDown() = aacStreamContainer.dispatchCardEvent(AACCardEvent.VotedNotUseful)

    fun onCardVoteUp() = aacStreamContainer.dispatchCardEvent(AACCardEvent.VotedUseful)

    fun onCreate() = onFeedUpdateRequested(true)

    fun onEmptyTheme() {
        postEvent(CardFeedEvent.ShowLoadThemeFragment)
    }

    /**
     * A false isResumed only logs. A true value starts a non-forced refresh.
     */
    fun onFeedUpdateRequested(isResumed: Boolean) {
        if (isResumed) refreshCardFeed(false)

        Logger.debug("\uD83D\uDE80 AACSDK CardFeedViewModel.onFeedUpdateRequested isResumed: $isResumed")
    }

    /**
     * The filter is saved first, so areCardsFiltered is true for every state posted here. Example:
     * id "c1" with limit 1 keeps at most one card whose instance id is "c1". An empty id drops
     * filteredCards and derives the state from the full list.
     */
    fun onFilterByIdRequested(id: String, limit: Int) {
        saveFilterByIdRequested(id, limit)

        filteredCards = cards.filter { card -> card.instance.id == id }
        val state = if (id.isEmpty()) {
            filteredCards = null

            if (cards.isEmpty()) CardFeedFragmentUIState.EmptyFeed(false, areCardsFiltered())
            else CardFeedFragmentUIState.NonEmptyFeed(false, areCardsFiltered())
        } else {
            // A limit of zero or less keeps every match.
            if (limit > 0)
                filteredCards = filteredCards?.take(limit)

            // filteredCards is non-null on this path, so the check is effectively whether any card
            // matched.
            if (filteredCards?.isEmpty() == true)
                CardFeedFragmentUIState.EmptyFeed(false, areCardsFiltered())
            else CardFeedFragmentUIState.NonEmptyFeed(false, areCardsFiltered())
        }

        postEvent(CardFeedEvent.ChangeUIState(state))
    }

    /**
     * Uses the raw outcome rather than the mapped list, because the UI state depends on the result
     * type and the operation mode.
     */
    fun onLiveCardFeedIUpdated() {
        _liveAACSDKResult.value?.let { updateCardFeedUIState(it) }
    }

    /**
     * Runs on the class's own scope, like openWebSockets in onStart.
     */
    fun onPause() {
        launch(dispatcher) {
            cardFeedRepository.stopWebSockets()
        }
    }

    fun onPendingCompletionProcessed() = aacStreamContainer.dispatchCardEvent(AACCardEvent.Submitted)

    // Only a single-card feed updates its view size when the first item changes
    fun onRecyclerViewFirstItemUpdate() {
        if (!isMulticardFeed) postEvent(CardFeedEvent.UpdateViewSize)
    }

    /**
     * Ignored while a filter is active. A swipe uses Mode.Forced and posts no Loading state, so
     * any error becomes a dismissable swipe error.
     */
    fun onRefreshRequested(isSwipe: Boolean) {
        if (!shallUpdateFeed()) return

        if (!isSwipe) postEvent(CardFeedEvent.ChangeUIState(CardFeedFragmentUIState.Loading))

        viewModelScope.launch(Dispatchers.IO + NonCancellable) {
            val mode = if (isSwipe) Mode.Forced else Mode.Enabled
            cardFeedRepository.refreshFeed(aacStreamContainer, false, mode)
        }
    }

    /**
     * Both calls run in sequence in one coroutine, so publishUpdate starts only after
     * cacheContainer returns.
     */
    fun onRefreshVariablesRequested() {
        viewModelScope.launch(Dispatchers.IO + NonCancellable) {
            cardFeedRepository.cacheContainer(aacStreamContainer)
            cardFeedRepository.publishUpdate(aacStreamContainer, Mode.Enabled)
        }
    }

    fun onResume() {
        refreshCardFeedWithLocalData()
    }

    fun onStart() {
        launch(dispatcher) {
            cardFeedRepository.openWebSockets(aacStreamContainer)
        }
    }

    /**
     * Also called by onFilterByIdRequested on every filter pass, so the stored id and limit always
     * match the last filter applied.
     */
    fun saveFilterByIdRequested(id: String, limit: Int) {
        idUsedToFilter = id
        limitUsedTofilter = limit
    }

    /**
     * The success and failure events always report ActionSource.cardButton as the source. The
     * callback, URL and payload are only passed through inside the event.
     */
    fun sendResponse(card: Card, response: CardResponse, callback: CardFeedFragment.UIEventHandler, postSubmissionUrl: String? = null, actionPayload: Map<String, String>? = null) {
        viewModelScope.launch(Dispatchers.IO + NonCancellable) {
            val pair = cardFeedRepository.sendCardResponse(aacStreamContainer, response)

            when (val res = pair.result) {
                is ServiceResult.DataResult -> {
                    aacStreamContainer.dispatchCardEvent(AACCardEvent.Submitted)
                    postEvent(CardFeedEvent.SendCardResponse(card, CardOperationResult.Success(card, ActionSource.cardButton), response, callback, postSubmissionUrl, actionPayload))
                    cardFeedRepository.removeCard(aacStreamContainer, card.instance.id)
                }
                is ServiceResult.ErrorResult -> {
                    postEvent(CardFeedEvent.SendCardResponse(card, CardOperationResult.DataError(card, ActionSource.cardButton), response, callback, postSubmissionUrl, actionPayload))
                    _liveRequestFailedAnalyticsEvents.postValue(res.error)
                    aacStreamContainer.dispatchCardEvent(AACCardEvent.SubmitFailed)
                }
                is ServiceResult.StatusErrorResult -> {
                    postEvent(CardFeedEvent.SendCardResponse(card, CardOperationResult.NetworkError(card, ActionSource.cardButton), response, callback, postSubmissionUrl, actionPayload))
                    aacStreamContainer.dispatchCardEvent(AACCardEvent.SubmitFailed)
                }
                else -> {}
            }

            refreshCardFeedWithLocalData()
        }
    }

    fun snoozeCard(
        card: Card,
        source: ActionSource,
        snoozeDateTime: LocalDateTime,
        timeInSeconds: String? = null
    ) {
        // A supplied timeInSeconds string is used as-is. Otherwise the seconds from now until
        // snoozeDateTime are used, so a time 90 seconds ahead gives "PT90S", an ISO-8601 duration.
        val time = timeInSeconds
            ?: LocalDateTime.now().until(snoozeDateTime, ChronoUnit.SECONDS)

        viewModelScope.launch(dispatcher + NonCancellable) {
            val pair = cardFeedRepository.snoozeCard(aacStreamContainer, card, "PT${time}S")

            when (val res = pair.result) {
                is ServiceResult.DataResult -> {
                    // A DataResult is a success only when its value is true. A false value is
                    // reported as a data error.
                    if (res.value as Boolean) {
                        postEvent(CardFeedEvent.SnoozeCard(CardOperationResult.Success(card, source, snoozeDateTime)))
                        aacStreamContainer.dispatchCardEvent(AACCardEvent.Snoozed)
                        cardFeedRepository.removeCard(aacStreamContainer, card.instance.id)
                    } else {
                        postEvent(CardFeedEvent.SnoozeCard(CardOperationResult.DataError(card, source, snoozeDateTime)))
                        aacStreamContainer.dispatchCardEvent(AACCardEvent.SnoozeFailed)
                    }
                }
                is ServiceResult.ErrorResult -> {
                    postEvent(CardFeedEvent.SnoozeCard(CardOperationResult.DataError(card, source, snoozeDateTime)))
                    _liveRequestFailedAnalyticsEvents.postValue(res.error)
                    aacStreamContainer.dispatchCardEvent(AACCardEvent.SnoozeFailed)
                }
                is ServiceResult.StatusErrorResult -> {
                    postEvent(CardFeedEvent.SnoozeCard(CardOperationResult.NetworkError(card, source, snoozeDateTime)))
                    aacStreamContainer.dispatchCardEvent(AACCardEvent.SnoozeFailed)
                }
                else -> {}
            }

            // Republishes the stored feed whatever the snooze outcome was.
            refreshCardFeedWithLocalData()
        }
    }
}
