/*
 * Holds one batch of cards plus a total count; toCardFeed copies the cards into a mutable list
 * inside a CardFeed.
 */
package com.torradex.actioncards.services.model

import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.data.model.CardFeed
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AACWebsocketServerCardInstances(
    val instances: List<Card>,
    val totalCards: Int
) {
    fun toCardFeed() = CardFeed(instances.toMutableList())
}
