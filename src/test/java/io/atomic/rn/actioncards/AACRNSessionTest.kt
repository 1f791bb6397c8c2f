/*
 * Drives the AACRNSession native module through its Internal methods, the way JS calls it, against
 * the card server that CardServerTest runs. Each test builds a ReactHost from MainApplication and
 * takes the module from it. It also registers a listener that answers every
 * AACOnAuthTokenRequested event with an unsigned JWT and records the request identifier.
 * Promise-based calls settle a JsPromise that call waits on, so results produced on other threads
 * are in place before any assertion. @Before clears the cached session token, so each test's first
 * SDK request goes to JS for a token.
 */
package io.atomic.rn.actioncards

import android.provider.Settings
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.torradex.actioncards.CardServerTest
import com.torradex.actioncards.feed.data.model.FontFamily
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.sdk.AACSDKConfig
import com.torradex.actioncards.sdk.AACSDKException
import nz.co.synobex.clubcard.MainApplication
import nz.co.synobex.clubcard.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The native module as JS calls it, from the packages MainApplication hands to React Native. */
@RunWith(RobolectricTestRunner::class)
class AACRNSessionTest : CardServerTest() {
    private lateinit var host: ReactHost
    private lateinit var session: AACRNSession
    /**
     * Identifiers of the token requests JS received; its size counts how often the SDK went back
     * to JS for a token.
     */
    private val tokenRequests = mutableListOf<String>()

    /** A JS promise: what it settled with (a Throwable when rejected). */
    class JsPromise : Promise {
        // Volatile because resolve or reject can run on a thread other than the one polling done
        // in call.
        @Volatile var settled: Any? = null
        @Volatile var done = false
        // settled is written before done, so a reader that sees done also sees the settled value.
        override fun resolve(value: Any?) { settled = value; done = true }
        override fun reject(error: Throwable) { settled = error; done = true }
    }

    /**
     * Runs block with a fresh promise, waits until it settles, and returns the resolved value or
     * the rejection's Throwable, so callers assert on either the same way.
     */
    private fun call(block: (Promise) -> Unit): Any? = JsPromise().also(block).let { p -> awaitTrue { p.done }; p.settled }

    @Before
    fun startJs() {
        host = ReactHost(context as MainApplication)
        // Looks the module up by the name JS uses for it.
        session = host.module("AACRNSession")
        host.addListener("AACOnAuthTokenRequested") { data ->
            val identifier = (data as ReadableMap).getString("identifier")!!
            tokenRequests += identifier
            // Answers with the identifier the event carried, which is how the SDK matches the
            // token to its pending request.
            session.onAuthTokenReceived(identifier, ReactHost.unsignedJwt("user-1"))
        }
        // Environment and key are set before the base URL, and the token is cleared after both, so
        // the first card request in each test asks JS.
        session.initialiseInternal("env-2", "key-2")
        session.setApiBaseUrlInternal(server.url)
        CardFeedService.requireInstance().sessionDelegate.clearToken()
    }

    @Test
    fun startsASessionWithItsSettingsAndFonts() {
        // Checks the three values stored by the @Before calls.
        assertEquals(listOf("env-2", "key-2", server.url), listOf(AACSDKConfig.environmentId, AACSDKConfig.apiKey, AACSDKConfig.apiHost))
        assertThrows(AACSDKException::class.java) { session.setApiBaseUrlInternal("not a url") }
        session.enableDebugModeInternal(2)
        assertEquals(2, Logger.loggingLevel)
        session.enableDebugModeInternal(0)

        // One complete font, one with no typeface path and one entry that is not a map: only the
        // first gets registered, and the bad entries do not stop it.
        session.setEmbeddedFontsInternal(JavaOnlyArray.of(
            JavaOnlyMap.of("familyName", "Card Sans", "typefacePath", "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf", "weight", "bold"),
            JavaOnlyMap.of("familyName", "No Path"),
            "not a font"))
        val registry = CardFeedService.requireInstance().fontRegistry
        assertNotNull(registry.findFont(FontFamily("Card Sans", null, "bold", "normal")))
        assertNull(registry.findFont(FontFamily("No Path", null, "normal", "normal")))
    }

    @Test
    fun authTokenIsAskedOfJsAndAnsweredOnce() {
        // The server reports 3 cards for "home"; no token is cached yet, so this call makes the
        // one request to JS.
        assertEquals(3, call { session.requestCardCountInternal("home", it) })
        assertEquals(1, tokenRequests.size)
        // A second answer to the same request, or one to an unknown request, is ignored.
        session.onAuthTokenReceived(tokenRequests[0], "another-token")
        session.onAuthTokenReceived("unknown", "another-token")
        // Another container needs no new token: the cached one from the first answer is reused, so
        // tokenRequests stays at one.
        assertEquals(1, call { session.requestCardCountInternal("offers", it) })
        assertEquals(1, tokenRequests.size)
    }

    @Test
    fun pushRegistrationAndPayloads() {
        // Registration is keyed by this ANDROID_ID, which is why the server's maps are read under
        // "device-1".
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        assertNull(call { session.registerDeviceForNotificationsInternal("fcm-token", it) })
        assertEquals("fcm-token", server.devices["device-1"])
        assertNull(call { session.registerStreamContainersForPushNotificationsInternal(JavaOnlyArray.of("home"), 0, it) })
        assertEquals(listOf("home"), server.deviceContainers["device-1"])
        // An unregistered container makes the server refuse, and the promise rejects with the
        // SDK's message, which call returns as the Throwable.
        val refused = call { session.registerStreamContainersForPushNotificationsInternal(JavaOnlyArray.of("nowhere"), 0, it) }
        assertEquals("Failed to register stream containers for notifications. The app ID may not be registered in the Atomic Workbench.",
            (refused as Exception).message)
        // A number in the ID list rejects the promise with its own message.
        val notStrings = call { session.registerStreamContainersForPushNotificationsInternal(JavaOnlyArray.of("home", 7), 0, it) }
        assertEquals("Unexpected ID supplied in list. IDs are expected to be strings.", (notStrings as Exception).message)
        assertNull(call { session.deregisterDeviceForNotificationsInternal(it) })
        assertNull(server.devices["device-1"])

        // The fields travel as a JSON string under "atomic"; the map returned to JS names the
        // container field containerId rather than streamContainerId.
        val push = JavaOnlyMap.of("atomic", """{"source":"io.atomic","streamContainerId":"home","cardInstanceId":"card-points","detail":{"kind":"reminder"}}""")
        val notification = session.notificationFromPushPayloadInternal(push)
        assertEquals(listOf("card-points", "home", "reminder"), listOf(notification.getString("cardInstanceId"),
            notification.getString("containerId"), notification.getMap("detail")!!.getString("kind")))
        // Parsing is synchronous and returns null for a map without the "atomic" key, instead of
        // rejecting.
        assertNull(session.notificationFromPushPayloadInternal(JavaOnlyMap.of("title", "Not ours")))
        assertNull(call { session.trackPushNotificationReceivedInternal(push, it) })
    }

    @Test
    fun cardCountAndUserMetrics() {
        assertEquals(3, call { session.requestCardCountInternal("home", it) })
        // Without a container the metrics are the user's totals, 7 cards all unseen; naming
        // "offers" narrows them to 1.
        val total = call { session.userMetricsInternal(null, it) } as ReadableMap
        assertEquals(listOf(7, 7), listOf(total.getInt("totalCards"), total.getInt("unseenCards")))
        val offers = call { session.userMetricsInternal("offers", it) } as ReadableMap
        assertEquals(listOf(1, 1), listOf(offers.getInt("totalCards"), offers.getInt("unseenCards")))
        // Identifiers are "AACRNCardCount" plus a counter: if this call returns AACRNCardCount4,
        // the next must return AACRNCardCount5.
        val first = session.observeCardCountInternal("home", 0).removePrefix("AACRNCardCount").toInt()
        assertEquals("AACRNCardCount${first + 1}", session.observeCardCountInternal("home", 0))
    }

    @Test
    fun sendEventResolvesTheBatchAndNeedsAName() {
        // The detail map must reach the server unchanged as the payload's detail, checked against
        // the last event the server recorded.
        val event = JavaOnlyMap.of("eventName", "order-placed", "lifecycleId", "lc-7", "detail", JavaOnlyMap.of("store", "Mall"))
        val sent = call { session.sendEventInternal(event, it) } as ReadableMap
        assertNotNull(sent.getString("batchId"))
        val processed = sent.getArray("processedEvents")!!.getMap(0)
        assertEquals(listOf("order-placed", "lc-7", 1), listOf(processed.getString("name"), processed.getString("lifecycleId"), processed.getInt("version")))
        assertEquals(mapOf("store" to "Mall"), ((server.events.last()["payload"] as Map<*, *>)["detail"]))

        // Without eventName the promise rejects with the SDK's message.
        val unnamed = call { session.sendEventInternal(JavaOnlyMap.of("lifecycleId", "lc-8"), it) }
        assertEquals("You must supply an event name when triggering an event from the SDK.", (unnamed as Exception).message)
    }

    @Test
    fun logoutResolvesAfterTheSdksLogout() {
        // This first request makes sure a token is cached before logout, so the later request can
        // show it was dropped.
        assertEquals(3, call { session.requestCardCountInternal("home", it) })
        // The check below repeats the card request inside awaitTrue until a second token request
        // appears, so it does not hang on exactly when the token is dropped.
        assertNull(call { session.logoutInternal(it) })
        // The token goes with the session once the SDK's logout has returned: a later call asks JS again.
        awaitTrue { assertEquals(3, call { session.requestCardCountInternal("home", it) }); tokenRequests.size == 2 }
    }
}
