/*
 * Defines the one-off UI events the card feed emits, each carrying what its handler needs.
 * SendCardResponse bundles the card, operation result, response and callback, with an optional
 * redirect URL and action payload.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.data.model.CardResponse
import com.torradex.actioncards.feed.ui.common.BaseEvent

sealed class CardFeedEvent : BaseEvent {

    class SendCardResponse(
        val card: Card,
        val result: CardOperationResult,
        val response: CardResponse,
        val callback: CardFeedFragment.UIEventHandler,
        val postSubmissionUrl: String? = null,
        val actionPayload: Map<String, String>? = null
    ) : CardFeedEvent()

    class SnoozeCard(val result: CardOperationResult) : CardFeedEvent()

    class DismissCard(val result: CardOperationResult) : CardFeedEvent()

    class ChangeUIState(val state: CardFeedFragmentUIState) : CardFeedEvent()

    /**
     * Carries no data, so one shared instance serves every emission.
     */
    object ShowLoadThemeFragment : CardFeedEvent()

    object UpdateViewSize : CardFeedEvent()

}
