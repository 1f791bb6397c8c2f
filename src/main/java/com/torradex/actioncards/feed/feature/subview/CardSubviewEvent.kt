/*
 * Defines the one subview event, which pairs a card operation result with a renderer event.
 */
package com.torradex.actioncards.feed.feature.subview

import com.torradex.actioncards.feed.ui.common.BaseEvent
import com.torradex.actioncards.renderer.events.Event

sealed class CardSubviewEvent : BaseEvent {
    class SendResponse(val result: SubViewCardOperationResult, val event: Event) : CardSubviewEvent()

}
