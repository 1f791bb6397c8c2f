/*
 * Keeps one socket session that subscribes stream containers to server updates and republishes
 * card updates and flag signals on the events flow. Each subscribe call queues its ids in
 * pendingSubscriptions. Once the socket opens, authenticate sends the stored token, and the
 * server's AuthSuccess makes subscribeAll send all queued ids in one message and move them to
 * subscribedList. collectSessionEvents routes each event of the current socket to a handler, and a
 * close with code 1011 rebuilds the socket and requeues the sent ids. Both id lists live in the
 * companion object, so all instances share them under the subscribedList lock.
 */
package com.torradex.actioncards.network.api

import app.socket.SocketEvent
import app.socket.TwoWaySocket
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.services.HttpService
import com.torradex.actioncards.network.WebSocketUrlFactory
import com.torradex.actioncards.services.model.AACWebsocketClientMessage
import com.torradex.actioncards.services.model.AACWebsocketClientSubscription
import com.torradex.actioncards.services.model.AACWebsocketClientSubscriptionBody
import com.torradex.actioncards.services.model.AACWebsocketClientUnsubscribeBody
import com.torradex.actioncards.services.model.AACWebsocketServerMessage
import com.torradex.actioncards.services.model.ServerUpdate
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import okhttp3.Request
import okio.ByteString

/**
 * The dispatcher runs every coroutine this class launches.
 */
internal class TwoWayClient(
    private val httpService: HttpService,
    private val requestBuilder: Request.Builder,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * The current socket. Collectors compare against it by identity to know when to stop, and
     * connect only builds a new one while it is null.
     */
    private var session: TwoWaySocket? = null

    /**
     * Counts 1011 closes since the last Auth was sent. authenticate, unsubscribe and the third
     * retry reset it to zero.
     */
    private var reconnectAttempts = 0

    /**
     * subscribe reads this to choose between starting collection, only queueing, or sending at
     * once.
     */
    internal var state: ConnectionState = ConnectionState.DISCONNECTED
        private set

    /**
     * The token from the latest subscribe call, sent in the Auth message each time a socket opens.
     */
    private var authToken: String = ""

    companion object {
        /**
         * Shared by every TwoWayClient in the process. Its monitor also guards
         * pendingSubscriptions, so both lists are read and changed only inside
         * synchronized(subscribedList).
         */
        private val subscribedList: MutableList<StreamInstanceIds> = mutableListOf()
        /**
         * Ids waiting for an authenticated session; subscribeAll drains it.
         */
        private val pendingSubscriptions: MutableList<StreamInstanceIds> = mutableListOf()
    }

    /**
     * With no replay or buffer, an update emitted while nothing collects events is dropped.
     * Otherwise emit waits until collectors take it.
     */
    private val mutableEvents = MutableSharedFlow<ServerUpdate>()

    val events: SharedFlow<ServerUpdate> = mutableEvents

    /**
     * Called for a Closed event. Codes other than 1011 and 1103 only mark the client disconnected.
     */
    private fun handleClosing(code: Int) {
        state = ConnectionState.DISCONNECTED
        Logger.debug("\u2666\ufe0f\u2666\ufe0f\u2666\ufe0f\ufe0f TwoWay AACSDKRemoteEvent onClosing $code", "Closing connection event by WebSockets")

        // Only close code 1011 retries. When the counter reaches 3, a FlagUpdate is emitted and
        // the counter resets instead of reconnecting.
        if (code == 1011) {
            reconnectAttempts += 1

            CoroutineScope(dispatcher).launch {
                // Example: three 1011 closes with no Auth sent between them. Counts 1 and 2
                // reconnect, and count 3 emits the flag and returns the counter to 0 without
                // reconnecting.
                if (reconnectAttempts == 3) {
                    emitState(ServerUpdate.FlagUpdate())
                    resetAttempts()
                } else {
                    // A new socket, on which the subscriptions are sent again once authenticated.
                    session?.close()
                    session = null
                    state = ConnectionState.INIT
                    // Moving sent ids back to pending lets the AuthSuccess on the new socket
                    // resend them through subscribeAll.
                    synchronized(subscribedList) {
                        pendingSubscriptions.addAll(subscribedList)
                        subscribedList.clear()
                    }
                    // connect builds a socket only because session was nulled above. The new
                    // collector then follows that socket, while the old collector stops at its
                    // next event.
                    connect()
                    collectSessionEvents()
                }
            }
        } else if (code == 1103) {
            // 1103 raises the flag without any reconnect.
            CoroutineScope(dispatcher).launch {
                emitState(ServerUpdate.FlagUpdate())
            }
        }
    }


    private fun handleCardUpdates(message: AACWebsocketServerMessage.UpdateCards) {
        // A message without data or updates emits nothing.
        val updates = message.data?.updates ?: return
        this@TwoWayClient.emitState(ServerUpdate.CardUpdates(updates))
    }

    /**
     * Each update is emitted in its own launched coroutine, so the event collector never waits on
     * subscribers of events.
     */
    private fun emitState(update: ServerUpdate) {
        CoroutineScope(dispatcher).launch {
            mutableEvents.emit(update)
        }
    }


    private fun handleTextMessage(text: String) {
        when (val message = AACWebsocketServerMessage.parse(text)) {
            is AACWebsocketServerMessage.AuthSuccess -> {
                // The state is set before subscribeAll so that later subscribe calls send directly
                // instead of only queueing.
                state = ConnectionState.AUTHENTICATED
                subscribeAll()
            }

            is AACWebsocketServerMessage.UpdateCards -> handleCardUpdates(message)
            is AACWebsocketServerMessage.TokenExpiry -> emitState(ServerUpdate.FlagUpdate(flag = true))
            is AACWebsocketServerMessage.Error -> emitState(ServerUpdate.FlagUpdate())
            else -> {}
        }
        Logger.debug("\u2666\ufe0f\ufe0f\u2666\ufe0f\ufe0f\u2666\ufe0f\ufe0f TwoWay AACSDKRemoteEvent - Status: $state", "String Message received by WebSockets", text)
    }


    private fun handleBinaryMessage(bytes: ByteString?) {
        Logger.debug("\u2666\ufe0f\ufe0f\u2666\ufe0f\ufe0f\u2666\ufe0f\ufe0f TwoWay AACSDKRemoteEvent", "Byte Message received by WebSockets", bytes.toString())
    }

    private fun onDisconnected() {
        // An idle or failed socket is not reopened here. The next subscribe call finds
        // DISCONNECTED and starts collecting again.
        state = ConnectionState.DISCONNECTED
        Logger.debug("\u2666\ufe0f\u2666\ufe0f\u2666\ufe0f\ufe0f TwoWay AACSDKRemoteEvent onDisconnected")
        emitState(ServerUpdate.FlagUpdate())
    }

    private fun onInitialized() {
        Logger.debug("\u2666\ufe0f\u2666\ufe0f\u2666\ufe0f\ufe0f\ufe0f TwoWay AACSDKRemoteEvent onInitialized")
    }

    private fun onError() {
        state = ConnectionState.DISCONNECTED
        Logger.debug("\u2666\ufe0f\u2666\ufe0f\u2666\ufe0f\ufe0f TwoWay AACSDKRemoteEvent onError")
        emitState(ServerUpdate.FlagUpdate())
    }


    private fun authenticate() {
        // If already authenticated, the token is not resent and only queued ids go out.
        if (state == ConnectionState.AUTHENTICATED) {
            subscribeAll() // Send pending subscriptions
            return
        }

        val msg  = AACWebsocketClientMessage.Auth(authToken = authToken)

        session?.send(msg.toJson() ?: "")

        // Sending Auth restarts the 1011 counter.
        resetAttempts()
    }

    private fun resetAttempts() {
        this.reconnectAttempts = 0
    }


    /**
     * Sends every pending id in one Subscribe message, then moves them to subscribedList so each
     * id is sent once per session.
     */
    private fun subscribeAll() = synchronized(subscribedList) {
        val streams = pendingSubscriptions.map {
            AACWebsocketClientSubscription(streamContainerId = it.containerId, subscriptionId = it.instanceId)
        }

        val msg = AACWebsocketClientMessage.Subscribe(
            data = AACWebsocketClientSubscriptionBody(subscriptions = streams)
        )
        session?.send(msg.toJson() ?: "")


        subscribedList.addAll(pendingSubscriptions)
        pendingSubscriptions.clear()
    }


    suspend fun subscribe(
        authToken: String,
        containerId: String,
        instanceId: String
    ) {

        // The token is stored before the duplicate check, so even an ignored call replaces the
        // token used by the next Auth.
        this.authToken = authToken

        synchronized(subscribedList) {
            // Duplicates are judged by containerId only. For example, after a call with c1 and i1,
            // a call with c1 and i2 counts 1 and adds nothing.
            val appears = subscribedList.count { it.containerId == containerId } +
                pendingSubscriptions.count { it.containerId == containerId }

            Logger.debug("\u2666\ufe0f\ufe0f\u2666\ufe0f\ufe0f\u2666\ufe0f\ufe0f TwoWay.subscribe called. subscribed: $subscribedList toSubscribe: $pendingSubscriptions  appearances: $appears", "Update subscription sent by WebSockets")

            // Because synchronized is inline, this returns from subscribe itself.
            if (appears > 0) return

            pendingSubscriptions.add(StreamInstanceIds(containerId, instanceId))
        }


        Logger.debug("\u2666\ufe0f\ufe0f\u2666\ufe0f\ufe0f\u26a1\ufe0f\ufe0f\ufe0f TwoWay.subscribe Current STATUS: $state")
        // The session's events are collected in their own coroutine for as long as it lives. Once
        // authenticated, a new subscription is sent at once.
        if(state == ConnectionState.DISCONNECTED) {
            Logger.debug("\u2666\ufe0f\ufe0f\u2666\ufe0f\ufe0f\u2666\ufe0f\ufe0f TwoWay.subscribe collect")
            // Setting INIT first means another subscribe in the meantime only queues its id. The
            // collector reads session when it starts, so connect must already have set it or
            // nothing is collected.
            state = ConnectionState.INIT
            CoroutineScope(dispatcher).launch { collectSessionEvents() }
        } else if (state == ConnectionState.AUTHENTICATED) subscribeAll()
    }

    /**
     * Events are handled one at a time in the collector, in the order the session flow produces
     * them, until the session is closed or replaced; a former session's late events are dropped.
     */
    internal suspend fun collectSessionEvents() {
        // session is captured once. takeWhile ends this collector at the first event after session
        // is replaced or nulled.
        val current = session
        current?.flow?.takeWhile { session === current }?.collect{
            Logger.debug("\u2666\ufe0f\ufe0f\u2666\ufe0f\ufe0f\u2666\ufe0f\ufe0f TwoWay New Value $it")
            when (it) {
                is SocketEvent.Connecting -> onInitialized()
                is SocketEvent.Opened -> authenticate()
                is SocketEvent.Closed -> handleClosing(it.code)
                is SocketEvent.Idle -> onDisconnected()
                is SocketEvent.Failed -> onError()
                is SocketEvent.Received -> handleTextMessage(it.message)
                is SocketEvent.Binary -> handleBinaryMessage(it.bytes)
            }

        }

    }

    suspend fun unsubscribe() {
        // Only sent ids are named in the message; pending ids were never sent and are just
        // discarded below.
        val ids = synchronized(subscribedList) {
            Logger.debug("\u2666\ufe0f\ufe0f\u2666\ufe0f\ufe0f\u2666\ufe0f\ufe0f TwoWay.unsubscribe called. Items ${subscribedList.size} Elems: $subscribedList", "Unsubscription sent by WebSockets")

            subscribedList.map { it.instanceId }
        }

        val msg = AACWebsocketClientMessage.Unsubscribe(
            data = AACWebsocketClientUnsubscribeBody(subscriptionIds = ids)
        )
        session?.send(msg.toJson() ?: "")
        // Clearing the shared lists drops subscriptions made through any instance.
        state = ConnectionState.DISCONNECTED
        synchronized(subscribedList) {
            subscribedList.clear()
            pendingSubscriptions.clear()
        }
        resetAttempts()
        session?.close()
        session = null
        // This is emitted directly, unlike emitState, so the caller suspends until collectors take
        // it.
        mutableEvents.emit(ServerUpdate.FlagUpdate(flag = false))
    }





    fun connect() {
        if (session != null) return // Session already created

        // Builds the socket from the HTTP client builder and the request builder. Nothing collects
        // its events until collectSessionEvents runs.
        val url = WebSocketUrlFactory(httpService.httpClientBuilder, requestBuilder).create()

        session = url
    }


}
