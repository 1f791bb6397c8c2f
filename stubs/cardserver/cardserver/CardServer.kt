// Stand-in for the action-cards card server (stubs/): the HTTP routes and WebSocket messages the SDK
// uses, served from its own state (stream containers, their cards and themes, loaded from
// stubs/cardserver/cards.json) on 127.0.0.1 at the port the caller picks (0: any free port).
// Run alone: see README ("Card server stand-in").
package cardserver

import com.squareup.moshi.Moshi
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.security.MessageDigest
import java.time.Duration
import java.util.UUID

class CardServer(dataFile: File = File("stubs/cardserver/cards.json")) {
    class Container(val cards: MutableList<MutableMap<String, Any?>>, val theme: Map<String, Any?>) {
        val snoozedUntil = HashMap<String, Long>()
        val seen = HashSet<String>()
        val submitted = ArrayList<Map<String, Any?>>()
    }

    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val server = MockWebServer()
    private val data = json.fromJson(dataFile.readText()) as Map<*, *>
    private val fontDir = File(data["fontDirectory"] as String)
    private val sockets = HashMap<WebSocket, MutableMap<String, String>>() // socket -> subscriptionId -> containerId

    @Suppress("UNCHECKED_CAST")
    val containers: Map<String, Container> = (data["containers"] as Map<String, Map<String, Any?>>).mapValues { (_, c) ->
        Container((c["cards"] as List<Map<String, Any?>>).map { it.toMutableMap() }.toMutableList(),
            (data["themes"] as Map<String, Map<String, Any?>>).getValue(c["theme"] as String))
    }
    val analyticsEvents = ArrayList<Map<String, Any?>>()
    val events = ArrayList<Map<String, Any?>>()
    val devices = HashMap<String, String>() // deviceId -> push token
    val deviceContainers = HashMap<String, List<String>>()
    val media = HashMap<String, ByteArray>() // served at /media/<name>
    var acceptSockets = true // false: the WebSocket upgrade is refused, as by a proxy that doesn't pass it

    /** Set by start. Requests read it: asking the server for its port then would wait for a shutdown under way. */
    lateinit var url: String
        private set

    fun start(port: Int = 0): CardServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@CardServer) { route(request) }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        url = "http://127.0.0.1:${server.port}"
        return this
    }

    fun shutdown() {
        closeSockets(1001, "Server going away")
        server.shutdown()
    }

    /** Closes every client's socket from the server's side (1011: an internal error, after which clients reconnect). */
    @Synchronized
    fun closeSockets(code: Int, reason: String) {
        sockets.keys.forEach { it.close(code, reason) }
        sockets.clear()
    }

    /** Publishes a card: replaces the card with the same instance id, or adds it; subscribers get update-card. */
    @Synchronized
    fun putCard(containerId: String, card: Map<String, Any?>) {
        val cards = containers.getValue(containerId).cards
        val index = cards.indexOfFirst { id(it) == id(card) }
        if (index >= 0) cards[index] = card.toMutableMap() else cards.add(card.toMutableMap())
        push(containerId, "update-card", mapOf("cardInstance" to card, "actionType" to "update"))
    }

    /** Takes a card out of the container; subscribers get remove-card. */
    @Synchronized
    fun removeCard(containerId: String, cardId: String) {
        containers.getValue(containerId).cards.removeAll { id(it) == cardId }
        push(containerId, "remove-card", mapOf("cardInstanceId" to cardId, "actionType" to "remove"))
    }

    /** The cards a user sees now: snoozed cards come back once their interval has passed. */
    @Synchronized
    fun visibleCards(containerId: String): List<Map<String, Any?>> {
        val container = containers[containerId] ?: return emptyList()
        val now = System.currentTimeMillis()
        return container.cards.filter { (container.snoozedUntil[id(it)] ?: 0L) <= now }
    }

    private fun id(card: Map<String, Any?>) = (card["instance"] as Map<*, *>)["id"] as String

    private fun route(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath.trim('/').split('/')
        if (path.firstOrNull() == "fonts" && path.size == 2) {
            val font = File(fontDir, path[1])
            return if (font.isFile) MockResponse().setBody(Buffer().write(font.readBytes())) else error(404, "No such font")
        }
        if (path.firstOrNull() == "media" && path.size == 2) {
            return media[path[1]]?.let { MockResponse().setBody(Buffer().write(it)) } ?: error(404, "No such media")
        }
        if (path.size < 2) return error(404, "Not found")
        val authed = request.getHeader("Authorization")?.removePrefix("Bearer ")?.isNotBlank() == true
        val body = request.body.readUtf8().takeIf { it.isNotBlank() }?.let { json.fromJson(it) as Map<*, *> } ?: emptyMap<String, Any?>()
        val route = "${request.method} ${path.drop(1).first()}"
        if (route != "GET socket" && request.getHeader("X-Atomic-SDK-API-Key").isNullOrBlank()) return error(401, "An API key is required")
        if (!authed && route !in setOf("PUT analytics", "DELETE deregister", "GET theme", "GET socket")) return error(401, "Unauthorized")
        return when (route) {
            "GET socket" -> if (acceptSockets) MockResponse().withWebSocketUpgrade(SocketListener()) else error(503, "WebSockets unavailable")
            "GET feed" -> tagged(request, mapOf("cardInstances" to visibleCards(path[2])))
            "GET theme" -> containers[path[2]]?.let { tagged(request, it.theme) } ?: error(404, "No such stream container")
            "GET user-metrics" -> tagged(request, userMetrics())
            "PUT analytics" -> {
                @Suppress("UNCHECKED_CAST") val sent = body["data"] as List<Map<String, Any?>>
                analyticsEvents.addAll(sent)
                sent.filter { it["analyticsEvent"] == "card-displayed" }.forEach { event ->
                    val cardId = (event["cardContext"] as? Map<*, *>)?.get("cardInstanceId")
                    val containerId = (event["sdkContext"] as? Map<*, *>)?.get("containerId")
                    containers[containerId]?.seen?.add(cardId as String)
                }
                ok(emptyMap<String, Any>())
            }
            "PUT register" -> {
                val token = body["token"] as? String
                if (token.isNullOrBlank()) return error(400, "A push token is required")
                devices[body["deviceId"] as String] = token
                ok(mapOf("ok" to true))
            }
            "PUT register-containers" -> {
                @Suppress("UNCHECKED_CAST") val ids = body["streamContainerIds"] as List<String>
                ids.firstOrNull { it !in containers }?.let { return error(400, "Unknown stream container $it") }
                deviceContainers[body["deviceId"] as String] = ids
                ok(mapOf("ok" to true))
            }
            "DELETE deregister" -> {
                devices.remove(body["deviceId"]); deviceContainers.remove(body["deviceId"])
                ok(mapOf("ok" to true))
            }
            "POST event" -> {
                val event = body["data"] as Map<*, *>
                val name = event["name"] as? String
                if (name.isNullOrBlank()) return error(400, "An event name is required")
                @Suppress("UNCHECKED_CAST") events.add(event as Map<String, Any?>)
                ok(mapOf("batchId" to UUID.randomUUID().toString(),
                    "processedEvents" to listOf(mapOf("name" to name, "lifecycleId" to (event["lifecycleId"] ?: ""), "version" to 1))))
            }
            "POST dismiss", "POST snooze", "POST response" -> cardAction(route.substringAfter(' '), body)
            else -> error(404, "Not found")
        }
    }

    private fun cardAction(action: String, body: Map<*, *>): MockResponse {
        val containerId = body["streamContainerId"] as? String
        val cardId = body["cardInstanceId"] as? String
        val container = containers[containerId] ?: return error(404, "No such stream container")
        if (container.cards.none { id(it) == cardId }) return error(404, "No such card")
        when (action) {
            "snooze" -> {
                val interval = runCatching { Duration.parse(body["interval"] as String) }.getOrNull()
                    ?: return error(400, "The interval must be an ISO-8601 duration")
                container.snoozedUntil[cardId!!] = System.currentTimeMillis() + interval.toMillis()
                push(containerId!!, "remove-card", mapOf("cardInstanceId" to cardId, "actionType" to "snooze"))
            }
            "response" -> {
                container.submitted.add(mapOf("cardInstanceId" to cardId, "values" to body["values"]))
                removeCard(containerId!!, cardId!!)
            }
            else -> removeCard(containerId!!, cardId!!)
        }
        return ok(mapOf("ok" to true))
    }

    private fun userMetrics(): Map<String, Any?> {
        val byContainer = containers.keys.map { id ->
            val cards = visibleCards(id)
            mapOf("containerId" to id, "active" to cards.size, "unseen" to cards.count { id(it) !in containers.getValue(id).seen })
        }
        val total = mapOf("active" to byContainer.sumOf { it["active"] as Int }, "unseen" to byContainer.sumOf { it["unseen"] as Int })
        return mapOf("aggregates" to mapOf("cards" to mapOf("total" to total, "byContainer" to byContainer)))
    }

    private fun ok(body: Any): MockResponse = MockResponse().setHeader("Content-Type", "application/json").setBody(json.toJson(body))

    /** A body with an ETag; 304 when the client already holds it. */
    private fun tagged(request: RecordedRequest, body: Any): MockResponse {
        val text = json.toJson(body).replace("{server}", url)
        val etag = "\"" + MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) } + "\""
        if (request.getHeader("If-None-Match") == etag) return MockResponse().setResponseCode(304).setHeader("ETag", etag)
        return MockResponse().setHeader("Content-Type", "application/json").setHeader("ETag", etag).setBody(text)
    }

    private fun error(code: Int, title: String): MockResponse =
        ok(mapOf("errors" to listOf(mapOf("status" to code, "title" to title)))).setResponseCode(code)

    private fun push(containerId: String, type: String, update: Map<String, Any?>) {
        sockets.forEach { (socket, subscriptions) ->
            subscriptions.filterValues { it == containerId }.keys.forEach { subscriptionId ->
                socket.send(updates(listOf(mapOf("type" to type, "data" to update + ("subscriptionId" to subscriptionId)))))
            }
        }
    }

    private fun updates(list: List<Any>) =
        json.toJson(mapOf("messageType" to "update-cards", "data" to mapOf("updates" to list))).replace("{server}", url)

    private inner class SocketListener : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(this@CardServer) {
            val message = json.fromJson(text) as Map<*, *>
            when (message["messageType"]) {
                "auth" -> if ((message["authToken"] as? String).isNullOrBlank()) {
                    webSocket.close(1103, "Authentication failed")
                } else {
                    sockets[webSocket] = HashMap()
                    webSocket.send(json.toJson(mapOf("messageType" to "auth-success")))
                }
                "subscribe" -> {
                    val subscriptions = sockets[webSocket] ?: return@synchronized webSocket.close(1103, "Not authenticated").let { }
                    @Suppress("UNCHECKED_CAST")
                    val wanted = (message["data"] as Map<String, Any?>)["subscriptions"] as List<Map<String, String>>
                    webSocket.send(updates(wanted.map { subscription ->
                        subscriptions[subscription.getValue("subscriptionId")] = subscription.getValue("streamContainerId")
                        val cards = visibleCards(subscription.getValue("streamContainerId"))
                        mapOf("type" to "replace-feed", "data" to mapOf("subscriptionId" to subscription["subscriptionId"],
                            "cardInstances" to mapOf("instances" to cards, "totalCards" to cards.size)))
                    }))
                }
                "unsubscribe" -> {
                    @Suppress("UNCHECKED_CAST")
                    ((message["data"] as Map<String, Any?>)["subscriptionIds"] as List<String>).forEach { sockets[webSocket]?.remove(it) }
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(this@CardServer) { sockets.remove(webSocket) }
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(this@CardServer) { sockets.remove(webSocket) }
        }
    }
}

/** Runs the server alone: args = [port]; prints its URL and serves until stopped. */
fun main(args: Array<String>) {
    val server = CardServer().start(args.firstOrNull()?.toInt() ?: 0)
    println("Card server stand-in on ${server.url} (stream containers: ${server.containers.keys})")
    Thread.currentThread().join()
}
