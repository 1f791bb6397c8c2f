/*
 * Outcome of an operation on one card, carrying the card, the action source and an optional snooze
 * time; the subclasses mark success, a network failure or a data failure. Each subclass defaults
 * snoozeDateTime to null, so callers may omit it.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import com.torradex.actioncards.analytics.model.ActionSource
import com.torradex.actioncards.feed.data.model.Card
import org.threeten.bp.LocalDateTime

sealed class CardOperationResult(
    val card: Card,
    val source: ActionSource,
    val snoozeDateTime: LocalDateTime?
) {
    class Success(
        card: Card,
        source: ActionSource,
        snoozeDateTime: LocalDateTime? = null
    ) : CardOperationResult(card, source, snoozeDateTime)
    class NetworkError(
        card: Card,
        source: ActionSource,
        snoozeDateTime: LocalDateTime? = null
    ) : CardOperationResult(card, source, snoozeDateTime)
    class DataError(
        card: Card,
        source: ActionSource,
        snoozeDateTime: LocalDateTime? = null
    ) : CardOperationResult(card, source, snoozeDateTime)
}
