/*
 * Wraps an OkHttp WebSocket as a callback flow of SocketEvent values. The Builder merges a client
 * builder, a request builder and a URL into the client and request, and all three setters must be
 * called before build because the lateinit fields throw otherwise. Collecting flow opens a
 * connection, emits Connecting, and then turns each listener callback into an event. The socket
 * reference used by send and close is set only when onOpen arrives, and cancelling the collector
 * cancels that connection through awaitClose.
 */
package app.socket

import com.torradex.actioncards.feed.lib.Logger
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class TwoWaySocket private constructor(
  private val httpClient: OkHttpClient,
  private val request: Request,
) {

  class Builder {
    private lateinit var httpClientBuilder: OkHttpClient.Builder
    private lateinit var requestBuilder: Request.Builder
    private lateinit var webSocketUrl: String

    fun setUrl(anUrl: String): Builder {
      this.webSocketUrl = anUrl
      return this
    }

    fun setHttpClientBuilder(clientBuilder: OkHttpClient.Builder): Builder {
      this.httpClientBuilder = clientBuilder
      return this
    }

    fun setRequestBuilder(aRequestBuilder: Request.Builder): Builder {
      this.requestBuilder = aRequestBuilder
      return this
    }

    /**
     * Adds a 30-second ping interval to whichever client builder was supplied, so OkHttp keeps
     * idle connections alive and notices dead ones.
     */
    fun build(): TwoWaySocket {
      val httpClient = httpClientBuilder
        .pingInterval(30, TimeUnit.SECONDS)
        .build()
      val request = requestBuilder.url(webSocketUrl).build()
      return TwoWaySocket(httpClient, request)
    }
  }

  private lateinit var socketListener: WebSocketListener
  /**
   * Null until onOpen and again after close, so before the handshake send only logs and close does
   * nothing.
   */
  private var socket: WebSocket? = null

  /**
   * Asks for a graceful close with code 1000, then cancels at once without waiting for the peer's
   * reply; clearing the reference makes later sends only log.
   */
  fun close() {
    socket?.close(1000, "Normal session close.")
    socket?.cancel()
    socket = null
  }

  fun send(message: String) {
    val current = socket
    if (current != null) current.send(message)
    else Logger.debug("♠️♠️❌️️ TwoWay Couldn't send: $message")
    Logger.debug("♠️ TwoWay send: $message")
  }

  @OptIn(ExperimentalCoroutinesApi::class)
  val flow = callbackFlow<SocketEvent> {
    // The listener captures this collection's producer scope, so its events reach only the
    // collector that opened this connection.
    socketListener = object : WebSocketListener() {

      override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        trySendBlocking(SocketEvent.Closed(code))
        Logger.debug("♣️ TwoWay onClosed")
      }

      // Both closing and closed emit Closed with the same code, so one shutdown can reach the
      // collector as two Closed events.
      override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        trySendBlocking(SocketEvent.Closed(code))
        Logger.debug("♣️ TwoWay onClosing: $reason")
      }

      // Logging sits inside the try so that an exception while logging still lets the Failed event
      // through.
      override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        try {
          super.onFailure(webSocket, t, response)
          Logger.debug("♣️ TwoWayListener onFailure: $response ${t.message}")
          Logger.error(t)
        } catch (e: Exception) {
          Logger.error(e)
        }
        trySendBlocking(SocketEvent.Failed)
      }

      override fun onMessage(webSocket: WebSocket, message: String) {
        super.onMessage(webSocket, message)
        // trySendBlocking blocks the OkHttp reader thread while the flow's buffer is full.
        trySendBlocking(SocketEvent.Received(message))
        Logger.debug("♣️ TwoWay onMessage String")
      }

      override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        super.onMessage(webSocket, bytes)
        Logger.debug("♣️ TwoWay onMessage ByteString")
      }

      override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        // The socket is published here rather than from newWebSocket, so send only reaches the
        // peer after a successful handshake.
        socket = webSocket
        Logger.debug("♣️ TwoWay onOpen")
        trySendBlocking(SocketEvent.Opened)
      }
    }
    // newWebSocket returns immediately while the handshake runs on OkHttp's threads, and
    // Connecting is sent only after that call returns.
    val webSocket = httpClient.newWebSocket(request, socketListener)
    trySendBlocking(SocketEvent.Connecting)
    // Keeps the flow open until the collector stops, then cancels this connection.
    awaitClose { webSocket.cancel() }
  }.also {
    // The returned flows are not kept; the plain callback flow is exposed.
    it.buffer(Channel.CONFLATED)
    it.debounce(300L)
  }
}
