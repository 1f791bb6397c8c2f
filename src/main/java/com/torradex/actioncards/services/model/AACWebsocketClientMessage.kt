/*
 * Turns outgoing websocket messages into JSON strings through one shared Moshi adapter. The
 * polymorphic factory adds a "messageType" field from each subtype's registered label. Each
 * instance also carries its own random lowercase messageId. toJson logs the error and returns null
 * if serialization fails, rather than throwing.
 */
package com.torradex.actioncards.services.model

import com.torradex.actioncards.feed.lib.Logger
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import java.util.Locale
import java.util.UUID

/**
 * Classes representing the messages the SDK sends to the websocket server.
 */
internal sealed class AACWebsocketClientMessage(private val messageType: String = "") {
    /**
     * Generated once, when the object is built, so reusing an instance resends the same id.
     */
    @Json(name = "messageId")
    var messageId: String = UUID.randomUUID().toString().lowercase(Locale.getDefault())

    /**
     * A null result means the failure has already been logged; callers must check for it.
     */
    open fun toJson(): String? = try {
        messageAdapter.toJson(this)
    } catch (e: Exception) {
        Logger.error(e, "Failed to convert Websocket client message to string (message was of type $messageType).")
        null
    }
    @JsonClass(generateAdapter = true)
    class Auth(val authToken: String) : AACWebsocketClientMessage("auth")
    @JsonClass(generateAdapter = true)
    class Subscribe(val data: AACWebsocketClientSubscriptionBody) : AACWebsocketClientMessage(
        "subscribe")
    @JsonClass(generateAdapter = true)
    class Unsubscribe(val data: AACWebsocketClientUnsubscribeBody) : AACWebsocketClientMessage(
        "unsubscribe")

    /**
     * These labels are what the JSON carries, and each matches its subclass's constructor string,
     * which only feeds the error log.
     */
    companion object {
        /**
         * Used to convert instances of this class to JSON.
         */
        private val messageAdapter: JsonAdapter<AACWebsocketClientMessage> = Moshi.Builder()
            .add(
                PolymorphicJsonAdapterFactory.of(AACWebsocketClientMessage::class.java, "messageType")
                    .withSubtype(Auth::class.java, "auth")
                    .withSubtype(Subscribe::class.java, "subscribe")
                    .withSubtype(Unsubscribe::class.java, "unsubscribe")
            )
            .build()
            .adapter(AACWebsocketClientMessage::class.java)
    }
}
