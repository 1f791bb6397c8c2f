/*
 * Exercises the SDK's public calls under Robolectric, after AACSDK.init has run against the test
 * application in @Before. The tests check four behaviours: a repeated init reuses the
 * CardFeedService registered in Koin, configuration setters store their values, and a refused host
 * keeps the old one. They also check that the session delegate's token is cached until it nears
 * expiry, that the network request handler gates calls made through the Koin-provided
 * OkHttpClient, and that push payloads are parsed only when their source matches. A second class
 * runs on the plain JVM and checks the message thrown when init never ran.
 */
package com.torradex.actioncards.sdk

import android.content.ContextWrapper
import com.torradex.actioncards.KoinHolder
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.network.RequestBlockedException
import com.torradex.actioncards.sdk.events.AACEventPayload
import com.torradex.actioncards.sdk.events.AACProcessedEvent
import java.net.InetAddress
import java.util.Base64
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK as the React Native bridge starts it: AACSDK.init(context), then its public calls. */
@RunWith(RobolectricTestRunner::class)
class AACSDKTest {
    private val koin get() = KoinHolder.getApplication()!!.koin

    @Before
    fun init() = AACSDK.init(RuntimeEnvironment.getApplication())

    @Test
    fun initResolvesItsServicesFromKoinOnce() {
        // A second init with a different Context wrapper must not build or register a new service:
        // the same instance stays both in CardFeedService and in Koin.
        val service = CardFeedService.requireInstance()
        assertSame(koin.get<CardFeedService>(), service)

        AACSDK.init(ContextWrapper(RuntimeEnvironment.getApplication()))
        assertSame(service, CardFeedService.requireInstance())
        assertSame(service, koin.get<CardFeedService>())
    }

    @Test
    fun configIsStoredAndABadHostRefused() {
        AACSDK.setApiKey("key-1")
        AACSDK.setEnvironmentId("env-1")
        AACSDK.setApiHost("http://127.0.0.1:8181")
        assertEquals("key-1", AACSDKConfig.apiKey)
        assertEquals("env-1", AACSDKConfig.environmentId)
        assertEquals("http://127.0.0.1:8181", AACSDKConfig.apiHost)

        // A refused host throws, and the next assertion shows the previously stored host is left
        // in place.
        assertThrows(AACSDKException::class.java) { AACSDK.setApiHost("not a host") }
        assertEquals("http://127.0.0.1:8181", AACSDKConfig.apiHost)

        AACSDK.enableDebugMode(2)
        assertEquals(2, Logger.loggingLevel)
        // Logger.loggingLevel is one shared value, so it is set back to 0 to keep the raised level
        // out of later tests.
        AACSDK.enableDebugMode(0)
    }

    @Test
    fun sessionTokenIsCachedUntilCloseToExpiry() {
        val tokens = CardFeedService.requireInstance().sessionDelegate
        // Drops any token cached by earlier tests, so the first request here must reach the
        // delegate.
        tokens.clearToken()
        var asked = 0
        // A var captured by the delegate lambda, so reassigning it changes the token the delegate
        // hands out next.
        var exp = now() + 3600
        AACSDK.setSessionDelegate { supply -> asked++; supply(jwt(exp)) }
        // Two requests run one after the other, each waited on through a future; the second is
        // served from the cache, so asked stays at 1 and both tokens are equal.
        val got = (1..2).map { CompletableFuture<String>().also { f -> tokens.requestToken { f.complete(it) } }.get() }
        assertEquals(1, asked)
        assertEquals(got[0], got[1])

        // Expiring within five minutes: asked again each time.
        tokens.clearToken()
        // 100 seconds ahead falls inside the five-minute window, so both requests go back to the
        // delegate and asked goes from 1 to 3.
        exp = now() + 100
        repeat(2) { tokens.requestToken { } }
        assertEquals(3, asked)

        // No token supplied (the bridge hands on JS's null): the call fails with the SDK's exception.
        @Suppress("UNCHECKED_CAST")
        AACSDK.setSessionDelegate { supply -> (supply as (String?) -> Unit)(null) }
        tokens.clearToken()
        val error = CompletableFuture<Exception>()
        AACSDK.sendEvent(AACEventPayload("event-1"), object : AACSDK.SendEventListener {
            override fun onSuccess(batchId: String, processedEvents: Array<AACProcessedEvent>) {}
            override fun onError(e: Exception) { error.complete(e) }
        })
        // The exact class is compared, so a subclass or a wrapping exception fails; the ten-second
        // bound keeps the test from hanging if onError never runs.
        assertEquals(AACSDKMissingAuthTokenException::class.java, error.get(10, TimeUnit.SECONDS).javaClass)
    }

    @Test
    fun networkHandlerDeniesOrAllowsTheSdksRequests() {
        // Port 0 lets the system choose a free port, and server.url carries whatever was chosen.
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        server.enqueue(MockResponse().setBody("ok"))
        // The SDK's own client from Koin, which the test expects the handler's disposition to
        // govern.
        val client = koin.get<OkHttpClient>()
        val call = { client.newCall(Request.Builder().url(server.url("/")).build()).execute() }

        AACSDK.setNetworkRequestHandler(handler(AACNetworkRequestDisposition.Deny))
        // Only one response is enqueued, and the Allow call below reads it, so the denied call
        // must fail without consuming it.
        assertThrows(RequestBlockedException::class.java) { call() }

        AACSDK.setNetworkRequestHandler(handler(AACNetworkRequestDisposition.Allow))
        assertEquals("ok", call().body!!.string())
        server.shutdown()
    }

    @Test
    fun pushPayloadOfTheSdkIsReadAndAForeignOneIgnored() {
        AACSDK.setSessionDelegate { supply -> supply(jwt(now() + 3600)) }
        // The SDK's fields sit as a JSON string under the "atomic" key.
        val push = mapOf("atomic" to """{"source":"io.atomic","streamContainerId":"c-1","cardInstanceId":"i-1","detail":{"k":"v"}}""")

        val notification = AACSDK.notificationFromPushNotificationPayload(push)!!
        assertEquals("c-1", notification.streamContainerId)
        assertEquals("i-1", notification.cardInstanceId)
        assertEquals(mapOf("k" to "v"), notification.details)

        // A payload with another source gives null rather than an exception.
        assertNull(AACSDK.notificationFromPushNotificationPayload(mapOf("atomic" to """{"source":"elsewhere"}""")))
    }

    /**
     * The handler answers the same disposition for every URL.
     */
    private fun handler(disposition: AACNetworkRequestDisposition) = object : AACNetworkRequestHandler {
        override fun dispositionForAtomicRequest(url: String) = disposition
    }

    /**
     * Seconds since the epoch, the unit of the JWT exp and iat claims.
     */
    private fun now() = System.currentTimeMillis() / 1000

    /** An unsigned JWT, as the app's example answers the session delegate. */
    private fun jwt(exp: Long): String {
        // Each segment is Base64url without padding, as JWT segments are written; the header
        // declares no algorithm and the third segment is a single character rather than a
        // signature.
        val encode = { s: String -> Base64.getUrlEncoder().withoutPadding().encodeToString(s.toByteArray()) }
        return encode("""{"alg":"none"}""") + "." + encode("""{"exp":$exp,"iat":${now()},"sub":"user-1"}""") + ".x"
    }
}

/** Plain JVM: this AACSDK class is never initialised, whatever the Robolectric tests did. */
class AACSDKBeforeInitTest {
    @Test
    fun callsThatNeedInitThrowTheSdksMessage() {
        // setSessionDelegate checks that init has run, and the message is compared in full, so any
        // change of wording breaks this test.
        val e = assertThrows(IllegalStateException::class.java) { AACSDK.setSessionDelegate { } }
        assertEquals("You must initialize the Atomic SDK in your application. Call `AACSDK.init(context)` first.", e.message)
    }
}
