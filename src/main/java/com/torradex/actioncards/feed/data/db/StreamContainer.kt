/*
 * Stores one feed container as a Room row, keyed by container ID, with its card feed and etag.
 * resolveRuntimeVariables picks the cards that declare runtime variables and passes them to a
 * caller-supplied handler. resolveRuntimeVariablesForCards turns the handler's callback into a
 * suspending call, and a timeout bounds the wait. The results are matched back by position and
 * replace those cards' variables in cardFeed.
 */
package com.torradex.actioncards.feed.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.torradex.actioncards.feed.data.model.AACCardInstance
import com.torradex.actioncards.feed.data.model.CardFeed
import com.torradex.actioncards.feed.data.model.RuntimeVariable
import com.torradex.actioncards.feed.lib.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume

@Entity(tableName = "stream_container")
data class StreamContainer(
    @PrimaryKey
    @ColumnInfo(name = "container_id")
    val containerId: String,
    @ColumnInfo(name = "card_feed")
    var cardFeed: CardFeed = CardFeed(),
    @ColumnInfo(name = "etag")
    val eTag: String
) {

    /**
     * Suspends until the handler answers or resolutionTimeout passes; withTimeout reads the value
     * as milliseconds.
     */
    suspend fun resolveRuntimeVariables(
        variableResolutionHandler: (List<AACCardInstance>, (List<AACCardInstance>) -> Unit) -> Unit,
        resolutionTimeout: Long
    ) {
        Logger.debug("StreamContainer.resolveRuntimeVariables")
        // These are positions in cardInstances: variables on cards 1 and 3 give [1, 3], so
        // resolved entry 0 maps to card 1.
        val requiredCardInstanceIndexes = mutableListOf<Int>()

        cardFeed.cardInstances.forEachIndexed { index, cardInstance ->
            if (cardInstance.runtimeVariables.isNotEmpty()) {
                requiredCardInstanceIndexes.add(index)
            }
        }

        // If no card has runtime variables, the handler is never called.
        if (requiredCardInstanceIndexes.isEmpty()) {
            return
        }

        val cardsToResolve = requiredCardInstanceIndexes.map {
            cardFeed.cardInstances[it].toAACCardInstance()
        }

        var listOfResolvedCards = listOf<AACCardInstance>()

        try {
            GlobalScope.async {
                withTimeout(resolutionTimeout) {
                    listOfResolvedCards = resolveRuntimeVariablesForCards(variableResolutionHandler, cardsToResolve)
                }
            }.await()
        } catch (exception: TimeoutCancellationException) {
            // On timeout the cards keep their default variable values
            Logger.error(Throwable("Runtime variable resolution exceeded timeout. Falling back to default values."))
            // Rebuilds the unresolved conversions so that the write-back below still gets one
            // entry per required index.
            listOfResolvedCards = requiredCardInstanceIndexes.map {
                cardFeed.cardInstances[it].toAACCardInstance()
            }
        }

        // An empty list from the handler leaves the feed unchanged.
        if (listOfResolvedCards.isEmpty()) {
            return
        }

        // Requires the handler to return the cards in the order given, and no fewer than were
        // passed.
        requiredCardInstanceIndexes.forEachIndexed { resolveIndex, cardIndex ->
            val card = cardFeed.cardInstances[cardIndex]
            // Each variable keeps its name, puts its default value in a one-element list and
            // carries the resolved value.
            val variables = listOfResolvedCards[resolveIndex].variables.map {
                RuntimeVariable(
                    it.name,
                    listOf(it.defaultValue),
                    it.resolvedVariable,
                )
            }
            card.runtimeVariables = variables
            cardFeed.cardInstances[cardIndex] = card
        }
    }

    private suspend fun resolveRuntimeVariablesForCards(
        variableResolutionHandler: (List<AACCardInstance>, (List<AACCardInstance>) -> Unit) -> Unit,
        variables: List<AACCardInstance>
    ): List<AACCardInstance> {
        // Suspends until the handler invokes its callback or the timeout cancels the wait; a
        // callback after that is ignored, and resuming twice throws IllegalStateException.
        return suspendCancellableCoroutine { continuation ->
            variableResolutionHandler(variables) { newVariables ->
                continuation.resume(newVariables)
            }
        }
    }

}
