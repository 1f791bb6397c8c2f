/*
 * Declares a stream container's card feed as LiveData, together with suspend operations on that
 * container's cards and on its update channel. Card actions take the container and return an
 * OperationOutcome, while refresh and publish calls take a Mode.
 */
package com.torradex.actioncards.repository

import androidx.lifecycle.LiveData
import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.data.model.CardResponse
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.services.model.Mode
import com.torradex.actioncards.services.model.OperationOutcome

/**
 * A stream container's cards: the feed, its live updates and the actions on its cards.
 */
interface CardFeedRepository {
    /**
     * Observed as LiveData instead of being returned by a call, so results reach every current
     * observer.
     */
    val feed: LiveData<OperationOutcome>

    suspend fun snoozeCard(container: AACStreamContainer, card: Card, snoozeTime: String): OperationOutcome

    suspend fun dismissCard(container: AACStreamContainer, card: Card): OperationOutcome

    suspend fun sendCardResponse(container: AACStreamContainer, cardResponse: CardResponse): OperationOutcome

    suspend fun publishUpdate(container: AACStreamContainer, modeType: Mode)

    suspend fun removeCard(container: AACStreamContainer, cardId: String): Boolean

    suspend fun openWebSockets(container: AACStreamContainer)

    suspend fun refreshFeed(container: AACStreamContainer, isForced: Boolean, modeType: Mode)

    suspend fun cacheContainer(container: AACStreamContainer)

    /**
     * Unlike the other operations, this is not a suspend call, so it can be made outside a
     * coroutine.
     */
    fun clearFeed()

    suspend fun findCard(container: AACStreamContainer, cardId: String): Card?

    suspend fun stopWebSockets()
}
