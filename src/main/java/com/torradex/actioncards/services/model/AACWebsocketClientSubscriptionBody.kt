package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonClass

/**
 * Classes representing the subscription bodies for the websocket server.
 */
@JsonClass(generateAdapter = true)
internal data class AACWebsocketClientSubscriptionBody(
    val subscriptions: List<AACWebsocketClientSubscription>
)
