/*
 * JSON-mapped list of cards, with a check for whether another feed holds the same cards.
 */
package com.torradex.actioncards.feed.data.model

import com.torradex.actioncards.feed.lib.Logger
import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter = true)
data class CardFeed (
    val cardInstances: MutableList<Card> = ArrayList()
) {
    fun equalCards(newFeed: CardFeed?): Boolean {
        val oldCardCount = cardInstances.size

        newFeed?.cardInstances?.let {

            // A match needs equal size and the same id at each position, so [a,b] against [b,a]
            // fails; a null feed also fails.
            if (oldCardCount == it.size) {
                for ((index, card) in cardInstances.withIndex()) {
                    if (card.instance.id != newFeed.cardInstances[index].instance.id) {
                        // Each outcome logs a debug line before returning.
                        Logger.debug("FeedUpdate CardFeed.equalCards \uD83D\uDFE1")
                        return false
                    }
                }
                Logger.debug("FeedUpdate CardFeed.equalCards ⚪️")
                return true
            }
        }
        Logger.debug("FeedUpdate CardFeed.equalCards \uD83D\uDFE1")
        return false
    }
}
