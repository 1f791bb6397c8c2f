/*
 * Drives the SDK's CardFeedRepository from Koin against a local card server and checks that its
 * published feed, its stored copy in CardFeedDao and the server all agree. Cards arrive after
 * openWebSockets, over the socket or over HTTP when the server refuses sockets. The tests change
 * the server and then wait with awaitTrue for the feed to follow. Blocking calls go through io, on
 * Dispatchers.IO with a 10 s limit.
 */
package com.torradex.actioncards.repository

import android.os.Looper
import com.torradex.actioncards.CardServerTest
import com.torradex.actioncards.feed.data.db.CardFeedDao
import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.data.model.CardResponse
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.services.model.Mode
import com.torradex.actioncards.services.model.ServiceResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A stream container's feed through the SDK's CardFeedRepository (CardFeedRepository2 from Koin), as its card screens drive it. */
@RunWith(RobolectricTestRunner::class)
class CardFeedRepositoryTest : CardServerTest() {
    /**
     * It is looked up on every access, so each call sees whatever the current Koin application
     * binds.
     */
    private val repository get() = koin.get<CardFeedRepository>()

    /** Stopping makes each feed collector refresh once over HTTP and end; the second stop returns when they have. */
    @After
    fun stopSockets() {
        io { repository.stopWebSockets(); repository.stopWebSockets() }
        // Runs whatever the stop left queued on the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun feed() = (repository.feed.value?.result as? ServiceResult.DataResult<*>)?.value as? List<Card>
    private fun titles() = feed()?.map { it.instance.id to it.metadata.title }
    /**
     * Reduces the server's visible cards to id and title pairs in the same shape as titles, so the
     * two lists compare directly, order included.
     */
    private fun serverTitles(id: String) = server.visibleCards(id).map { card ->
        (card["instance"] as Map<*, *>)["id"] to (card["metadata"] as Map<*, *>)["title"]
    }
    /**
     * Reads the container's stored card ids straight from the DAO, independent of the published
     * feed.
     */
    private fun stored(id: String) =
        runBlocking { koin.get<CardFeedDao>().getStreamContainerAsync(id) }?.cardFeed?.cardInstances?.map { it.instance.id }

    /**
     * withTimeout makes a hung suspend call fail the test instead of blocking it forever.
     */
    private fun <T> io(block: suspend () -> T) = runBlocking(Dispatchers.IO) { withTimeout(10_000) { block() } }
    private fun open(container: AACStreamContainer) = io { repository.openWebSockets(container) }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun feedArrivesOverTheSocketAndFollowsTheServer() {
        val home = AACStreamContainer("home")
        open(home)
        awaitTrue { titles() == serverTitles("home") }

        // A second container on the same socket gets its own cards, and only those.
        open(AACStreamContainer("offers"))
        // Only the offers card is stored for offers, so no home cards leaked into it.
        awaitTrue { stored("offers") == listOf("card-offer") }

        val welcome = server.visibleCards("home")[0]
        // Replaces the first card's title and keeps everything else.
        server.putCard("home", welcome + ("metadata" to (welcome["metadata"] as Map<String, Any?>) + ("title" to "Welcome back")))
        // Adds a copy under a new id, so with the removal below the feed stays at three cards, in
        // the asserted order.
        server.putCard("home", welcome + ("instance" to mapOf("id" to "card-new")))
        server.removeCard("home", "card-points")
        awaitTrue { titles() == serverTitles("home") && titles()!!.size == 3 }
        assertEquals(listOf("card-welcome", "card-feedback", "card-new"), stored("home"))
        assertEquals(listOf("card-offer"), stored("offers"))
    }

    @Test
    fun socketClosedByTheServerWithAnInternalErrorIsReopened() {
        open(AACStreamContainer("home"))
        awaitTrue { titles() == serverTitles("home") }
        // Close code 1011 signals a server error, and the card removed afterwards can only reach
        // the feed through a new connection or fetch.
        server.closeSockets(1011, "Internal error")
        server.removeCard("home", "card-points")
        awaitTrue { titles() == serverTitles("home") && titles()!!.size == 2 }
    }

    @Test
    fun feedComesOverHttpWhenTheSocketIsRefusedAndKeepsItsCacheOnTheSameETag() {
        // With sockets refused, the first feed has to come over HTTP.
        server.acceptSockets = false
        val home = AACStreamContainer("home")
        open(home)
        awaitTrue { titles() == serverTitles("home") }

        io { repository.refreshFeed(home, false, Mode.Enabled) }
        // A bare Success with no data is what a refresh publishes here, and the stored cards stay
        // as they were.
        awaitTrue { repository.feed.value?.result == ServiceResult.Success }
        assertEquals(listOf("card-welcome", "card-feedback", "card-points"), stored("home"))

        server.removeCard("home", "card-points")
        io { repository.refreshFeed(home, false, Mode.Enabled) }
        awaitTrue { titles() == serverTitles("home") && titles()!!.size == 2 }
    }

    @Test
    fun cardActionsChangeTheServerAndTheLocalFeed() {
        val home = AACStreamContainer("home")
        open(home)
        // takeIf gives null until exactly three cards are published, so the wait ends with those
        // three.
        val cards = await { feed()?.takeIf { it.size == 3 } }

        assertEquals(true, (io { repository.dismissCard(home, cards[0]) }.result as ServiceResult.DataResult<*>).value)
        assertEquals(true, (io { repository.snoozeCard(home, cards[1], "PT3600S") }.result as ServiceResult.DataResult<*>).value)
        val response = CardResponse(cards[2].instance.id).apply { putResponseValue("rating", "5") }
        assertEquals(true, (io { repository.sendCardResponse(home, response) }.result as ServiceResult.DataResult<*>).value)
        // All three actions, the response included, removed their cards from the server's visible
        // list.
        assertEquals(emptyList<Any>(), server.visibleCards("home"))
        assertEquals(listOf(mapOf("cardInstanceId" to "card-points", "values" to mapOf("rating" to "5"))),
            server.containers.getValue("home").submitted)
        awaitTrue { feed() == emptyList<Card>() }

        // A card the server no longer has: a data error; no server: a network error.
        assertTrue(io { repository.dismissCard(home, cards[0]) }.result is ServiceResult.ErrorResult)
        server.shutdown()
        // After shutdown no server answers, and the call yields the status-error kind instead.
        assertTrue(io { repository.snoozeCard(home, cards[0], "PT60S") }.result is ServiceResult.StatusErrorResult)
    }
}
