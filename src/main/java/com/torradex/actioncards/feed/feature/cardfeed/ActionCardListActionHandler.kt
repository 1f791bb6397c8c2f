/*
 * Receives the card actions the list adapter detects: votes, dismiss and snooze with a swipe flag,
 * and completed submissions.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import com.torradex.actioncards.feed.data.model.Card

interface ActionCardListActionHandler {
    fun onCardVote(card: Card, positive: Boolean)
    fun onDismiss(card: Card, isSwipe: Boolean)
    fun onSnooze(card: Card, isSwipe: Boolean)
    fun onSubmitComplete(card: Card)
}
