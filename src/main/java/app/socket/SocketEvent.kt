/*
 * Closed set of connection states and payloads emitted by the socket flow; Closed carries the
 * close code and Received the text.
 */
package app.socket

import okio.ByteString

sealed class SocketEvent {
  object Idle : SocketEvent()
  object Opened : SocketEvent()
  object Failed : SocketEvent()
  object Connecting : SocketEvent()

  class Closed(val code: Int) : SocketEvent()
  class Received(val message: String) : SocketEvent()
  class Binary protected constructor() : SocketEvent() {
    var bytes: ByteString? = null
      private set
  }
}
