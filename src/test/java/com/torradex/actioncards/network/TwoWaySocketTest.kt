/*
 * Starts a local mock web server whose upgraded socket sends a greeting and, on the first text it
 * receives, records it and closes normally. It then builds a TwoWaySocket for that server with the
 * SDK's HTTP client builder. The test collects the socket's event flow up to Closed and sends a
 * message only once Opened arrives. It then checks the order of events on the client and what the
 * server received.
 */
package com.torradex.actioncards.network

import app.socket.SocketEvent
import app.socket.TwoWaySocket
import com.torradex.actioncards.KoinHolder
import com.torradex.actioncards.feed.services.HttpService
import com.torradex.actioncards.sdk.AACSDK
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TwoWaySocketTest {
    @Test
    fun socketReportsItsLifeAndSendsOnceOpen() = runBlocking {
        // Initialises the SDK before the Koin lookup below, which calls getApplication()!! and
        // would throw if no application were held.
        AACSDK.init(RuntimeEnvironment.getApplication())
        val atServer = CopyOnWriteArrayList<String>()
        // Port 0 lets the system choose a free port, and server.url below carries whichever port
        // was chosen.
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) { webSocket.send("hello") }
            override fun onMessage(webSocket: WebSocket, text: String) {
                // The server's thread writes to this list and the test thread reads it later, so
                // it uses a CopyOnWriteArrayList.
                atServer += text
                // Code 1000 is a normal closure, and the Closed event it causes is what ends the
                // takeWhile below.
                webSocket.close(1000, "done")
            }
        }))
        // The SDK's own client builder, with its network-policy interceptor.
        val socket = TwoWaySocket.Builder()
            .setUrl(server.url("/env/socket").toString().replace("http://", "ws://"))
            .setHttpClientBuilder(KoinHolder.getApplication()!!.koin.get<HttpService>().httpClientBuilder)
            .setRequestBuilder(Request.Builder())
            .build()

        // This is sent before any connection exists, and the final assertion on atServer shows it
        // never reaches the server.
        socket.send("too early")
        val events = mutableListOf<String>()
        withTimeout(10_000) {
            socket.flow.takeWhile { it !is SocketEvent.Closed }.collect {
                // Received events are logged by their text and every other event by its class
                // name, so the expected list mixes both kinds.
                events += if (it is SocketEvent.Received) it.message else it.javaClass.simpleName
                if (it is SocketEvent.Opened) socket.send("ping")
            }
        }

        // Closed is not in the list because takeWhile stops before passing it on.
        assertEquals(listOf("Connecting", "Opened", "hello"), events)
        assertEquals(listOf("ping"), atServer)
        server.shutdown()
    }
}
