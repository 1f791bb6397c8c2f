/*
 * Calls AACSDK's public network entry points against a local card server and checks both the
 * callback results and the state the server records. result turns a callback-style call into a
 * blocking one by completing a future and waiting up to 10 s. send and register build on result
 * for sending events and push registration. Two tests shut the server down part-way through to
 * reach the network-error path.
 */
package com.torradex.actioncards.sdk

import android.provider.Settings
import com.torradex.actioncards.CardServerTest
import com.torradex.actioncards.analytics.db.AnalyticsEventDao
import com.torradex.actioncards.feed.data.db.UserMetricsDao
import com.torradex.actioncards.repository.CardFeedRepository
import com.torradex.actioncards.sdk.events.AACEventPayload
import com.torradex.actioncards.sdk.events.AACProcessedEvent
import com.torradex.actioncards.sdk.notifications.AACSDKRegistrationCallback
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AACSDK's public network calls against the card server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AACSDKServerTest : CardServerTest() {
    private fun <T> result(call: ((T) -> Unit) -> Unit): T =
        CompletableFuture<T>().also { f -> call { f.complete(it) } }.get(10, TimeUnit.SECONDS)

    private fun send(event: AACEventPayload): Any = result { done ->
        AACSDK.sendEvent(event, object : AACSDK.SendEventListener {
            // Success and error complete the same future, so send returns either a Pair or an
            // Exception and the callers cast the result.
            override fun onSuccess(batchId: String, processedEvents: Array<AACProcessedEvent>) = done(batchId to processedEvents.toList())
            override fun onError(e: Exception) = done(e)
        })
    }

    private fun register(call: (AACSDKRegistrationCallback.() -> Unit) -> Unit) =
        result<AACSDKRegistrationCallback> { done -> call { done(this) } }

    @Test
    fun sendEventGivesTheBatchOrTheServersErrors() {
        val (batchId, processed) = send(AACEventPayload("order-placed", "lc-1")) as Pair<*, *>
        assertTrue((batchId as String).isNotEmpty())
        assertEquals(listOf(AACProcessedEvent("order-placed", "lc-1", 1)), processed)
        // The server received exactly one event, with this name.
        assertEquals(listOf("order-placed"), server.events.map { it["name"] })

        // An empty name is rejected, and the server's messages are joined into the exception text.
        val error = send(AACEventPayload("")) as Exception
        assertEquals("Failed to send event. The following errors were returned:\n[An event name is required]", error.message)
    }

    @Test
    fun userMetricsAndCardCountsFollowTheServersState() {
        val metrics = result<AACUserMetrics?> { AACSDK.userMetrics(it) }!!
        // As the server starts: 7 cards in total, all unseen, 3 in home and 1 unseen in offers.
        assertEquals(listOf(7, 7, 3, 1), listOf(metrics.totalCards, metrics.unseenCards,
            metrics.totalCardsForStreamContainer("home"), metrics.unseenCardsForStreamContainer("offers")))
        assertEquals(3, result<Int?> { AACSDK.getCardCountForStreamContainer("home", it) })

        server.removeCard("home", "card-points")
        runBlocking {
            // One card was removed, so 7 becomes 6.
            assertEquals(6, AACSDK.userMetrics()!!.totalCards)
            assertEquals(6, AACSDK.userMetrics()!!.totalCards) // unchanged: the server's 304 gives the stored metrics
            assertEquals(2, AACSDK.getCardCountForStreamContainer("home"))
        }

        // The live count follows the feed the SDK stores.
        val feeds = koin.get<CardFeedRepository>()
        val home = AACStreamContainer("home")
        val counts = mutableListOf<Int?>()
        // observeForever has to be called on the main thread, hence onMain.
        onMain { AACSDK.getLiveCardCountForStreamContainer("home").observeForever { counts += it } }
        runBlocking { feeds.openWebSockets(home) }
        // The feed starts with the 2 home cards left after the removal above, and removing another
        // brings the count to 1.
        awaitTrue { counts.lastOrNull() == 2 }
        server.removeCard("home", "card-welcome")
        awaitTrue { counts.lastOrNull() == 1 }
        runBlocking { feeds.stopWebSockets(); feeds.stopWebSockets() } // the second returns once the feed collector has ended
    }

    @Test
    fun pushRegistrationsReachTheServer() {
        // Fixes the device id the SDK reads, so the registrations are keyed by device-1.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        assertEquals(AACSDKRegistrationCallback.Success, register { AACSDK.registerDeviceForNotifications("fcm-1", it) })
        assertEquals(mapOf("device-1" to "fcm-1"), server.devices)
        assertEquals(AACSDKRegistrationCallback.Success,
            register { AACSDK.registerStreamContainersForNotifications(listOf("home", "offers"), it) })
        assertEquals(mapOf("device-1" to listOf("home", "offers")), server.deviceContainers)
        assertEquals(AACSDKRegistrationCallback.Success, register { AACSDK.deregisterDeviceForNotifications(it) })
        assertEquals(emptyMap<String, String>(), server.devices)

        // The server refuses an unknown container: a data error; no server: a network error.
        assertEquals(AACSDKRegistrationCallback.DataError,
            register { AACSDK.registerStreamContainersForNotifications(listOf("nowhere"), it) })
        server.shutdown()
        assertEquals(AACSDKRegistrationCallback.NetworkError, register { AACSDK.registerDeviceForNotifications("fcm-1", it) })
    }

    @Test
    fun logoutSendsAnalyticsThenClearsTheCachesAndTheToken() {
        val analytics = koin.get<AnalyticsEventDao>()
        val metrics = koin.get<UserMetricsDao>()
        // The push is expected to queue an analytics event for this card.
        receivePush("card-logout")
        runBlocking { AACSDK.userMetrics() }
        val sent = { server.analyticsEvents.any { (it["cardContext"] as Map<*, *>?)?.get("cardInstanceId") == "card-logout" } }
        // Before logout the event may already have been sent or may still be queued; either is
        // accepted.
        awaitTrue { sent() || analytics.getAllEvents().any { it.cardContext?.cardInstanceId == "card-logout" } } // (setApiHost sends too)
        // Counts token requests, used below to prove that logout cleared the token.
        val asked = tokensAsked

        assertTrue(result<AACSDKLogoutResult> { AACSDK.logout(it) } is AACSDKLogoutResult.Success)
        // Logout delivered the queued event before clearing the caches.
        assertTrue(sent())
        assertEquals(emptyList<Any>(), analytics.getAllEvents())
        // The stored metrics for user-1 are gone.
        assertNull(runBlocking { metrics.getUserMetrics("user-1") })
        // The token is cleared once logout's callback has returned: a later call asks for a new one.
        awaitTrue { runBlocking { AACSDK.userMetrics() }; tokensAsked == asked + 1 }

        // No server: a network error, and the events stay for the next send.
        receivePush("card-kept")
        awaitTrue { analytics.getAllEvents().isNotEmpty() }
        server.shutdown()
        assertTrue(result<AACSDKLogoutResult> { AACSDK.logout(it) } is AACSDKLogoutResult.NetworkError)
        assertTrue(analytics.getAllEvents().any { it.cardContext?.cardInstanceId == "card-kept" })
    }
}
