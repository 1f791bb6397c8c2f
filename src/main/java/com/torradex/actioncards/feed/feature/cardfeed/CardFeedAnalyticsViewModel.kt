/*
 * Tracks the card feed's analytics state and forwards display and user-action events to the
 * tracker, attaching a stream length and a visible-item count to most of them. streamLength is set
 * by onAdapterUpdated or onFilterEnabled. While a filter is on, visibleFilteredItems overrides the
 * visible count. lastSeenCards and canSendStreamDisplayed stop display events from repeating until
 * resetSeenState clears them. cardFeedVisible holds back display events, but not action events,
 * while the feed is hidden.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import androidx.lifecycle.ViewModel
import com.torradex.actioncards.aacanalytics.CardEventTracker
import com.torradex.actioncards.analytics.model.ActionSource
import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.feature.feedback.FeedbackType
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.services.model.RequestDetails
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class CardFeedAnalyticsViewModel(
    val aacStreamContainer: AACStreamContainer,
    private val aacAnalytics: CardEventTracker,
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
): ViewModel() {

    var streamLength: Int = 0

    /**
     * Non-null only between onFilterEnabled and onFilterDisabled; when set, it takes priority in
     * getVisibleItems over the single/multi-card rule.
     */
    var visibleFilteredItems: Int? = null

    /**
     * Set by onFeedHiddenChanged; while false, onCardDisplayed and onStreamDisplayed send nothing.
     */
    private var cardFeedVisible: Boolean = true

    /**
     * Instance ids passed to the most recent markCardsDisplayed call.
     */
    var lastSeenCards: List<String> = emptyList()

    /**
     * Latches false after one streamDisplayed event; only resetSeenState re-arms it.
     */
    var canSendStreamDisplayed: Boolean = true


    // filtered -> visible filtered count, is single card -> 1, is multi -> stream size

    private fun getVisibleItems(itemsOnStream: Int = 0): Int =
        if (visibleFilteredItems != null)
            checkNotNull(visibleFilteredItems)
        else if (!aacStreamContainer.isMultiCardFeed)
            /**
             * A single-card feed always reports one visible item, whatever the stream holds; a
             * multi-card feed with 7 items and no filter reports 7.
             */
            1
        else
            itemsOnStream

    /**
     * After this, the next markCardsDisplayed reports every card it gets, and the next
     * onStreamDisplayed sends again.
     */
    fun resetSeenState() {
        lastSeenCards = emptyList()
        canSendStreamDisplayed = true
    }

    private fun onCardDisplayed(card: Card, cardPositionInStream: Int = 0) {
        if (cardFeedVisible) {
            aacAnalytics.cardDisplayed(
                card,
                true,
                cardPositionInStream,
                streamLength,
                getVisibleItems(streamLength)
            )
        }
    }

    /**
     * Uses the list's own size, not streamLength, for both length and visible count, and the list
     * index as position; cards with no runtime variables are skipped.
     */
    fun onRuntimeVarsUpdated(cards: List<Card>) {
        cards.forEachIndexed { index, card ->
            if (card.runtimeVariables.isNotEmpty()) {
                aacAnalytics.runtimeVariablesUpdated(
                    card,
                    true,
                    index,
                    cards.size,
                    getVisibleItems(cards.size)
                )
            }
        }
    }

    /**
     * positionList is read in parallel with cards, so it must be at least as long. Only cards
     * missing from the previous call are reported: previous [a, b] and now [b, c] reports only c.
     */
    fun markCardsDisplayed(cards: List<Card>, positionList: List<Int>) {
        for (index in cards.indices) {
            val card = cards[index]
            if (!lastSeenCards.contains(card.instance.id)) {
                onCardDisplayed(card, positionList[index])
            }
        }
        // Replaced rather than merged, so a card that leaves and later returns is reported again;
        // the list is updated even while the feed is hidden, so cards seen then are not reported
        // later.
        lastSeenCards = cards.map { it.instance.id }
    }

    fun onSubmitCard(card: Card, cardPositionInStream: Int = 0) {
        aacAnalytics.submitInvoked(
            card,
            true,
            cardPositionInStream,
            streamLength,
            getVisibleItems(streamLength)
        )
    }

    fun onSnoozeCard(card: Card, source: ActionSource, position: Int = 0) {
        aacAnalytics.snoozeInvoked(
            card,
            source,
            true,
            position,
            streamLength,
            getVisibleItems(streamLength)
        )
    }

    /**
     * Unlike the snooze and vote calls, this passes no boolean flag.
     */
    fun onDismissCard(card: Card, source: ActionSource, position: Int = 0) {
        aacAnalytics.dismissInvoked(
            card,
            source,
            position,
            streamLength,
            getVisibleItems(streamLength)
        )
    }

    fun onCardVoteUp(card: Card, source: ActionSource, position: Int = 0) {
        aacAnalytics.voteUp(
            card,
            source,
            true,
            position,
            streamLength,
            getVisibleItems(streamLength)
        )
    }

    fun onCardVoteDown(
        card: Card,
        source: ActionSource,
        position: Int = 0,
        feedbackType: FeedbackType,
        reason: String?
    ) {
        aacAnalytics.voteDown(
            card,
            source,
            true,
            position,
            streamLength,
            getVisibleItems(streamLength),
            feedbackType,
            reason
        )
    }

    /**
     * A null card gives empty id and status strings.
     */
    fun onActionView(card: Card?, cardPositionInStream: Int, url: String?) {
        aacAnalytics.userRedirected(
            card?.instance?.id ?: "",
            card?.instance?.status ?: "",
            true,
            true,
            url,
            null,
            cardPositionInStream,
            streamLength,
            getVisibleItems(streamLength)
        )
    }

    /**
     * The second flag is false with a payload and no URL, while onActionView sends true with a URL
     * and no payload.
     */
    fun onPayloadTriggered(card: Card?, cardPositionInStream: Int, payload: Map<String, Any>) {
        aacAnalytics.userRedirected(
            card?.instance?.id ?: "",
            card?.instance?.status ?: "",
            true,
            false,
            null,
            payload,
            cardPositionInStream,
            streamLength,
            getVisibleItems(streamLength)
        )
    }

    /**
     * Sends at most once per resetSeenState; a call while hidden leaves the latch armed for later.
     */
    fun onStreamDisplayed() {
        if (cardFeedVisible) {
            if (canSendStreamDisplayed) {
                aacAnalytics.streamDisplayed(true, streamLength, getVisibleItems(streamLength))
                canSendStreamDisplayed = false
            }
        }
    }

    /**
     * Stores the length first so the stream event carries the new count.
     */
    fun onAdapterUpdated(itemsOnStream: Int = 0) {
        streamLength = itemsOnStream
        onStreamDisplayed()
    }

    /**
     * Sends nothing itself; the new counts appear in later events.
     */
    fun onFilterEnabled(cardFeedSize: Int, visibleElements: Int) {
        streamLength = cardFeedSize
        visibleFilteredItems = visibleElements
    }

    /**
     * streamLength keeps the filtered feed size until the next onAdapterUpdated.
     */
    fun onFilterDisabled() {
        visibleFilteredItems = null
    }

    fun onFeedHiddenChanged(hidden: Boolean) {
        cardFeedVisible = !hidden
    }

    fun onRequestFailedAnalyticsEvents(apiCallDetails: RequestDetails) {
        aacAnalytics.trackRequestFailure(apiCallDetails)
    }

}
