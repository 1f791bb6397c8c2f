package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonClass

/**
 * A single subscription sent to the websocket server.
 */
@JsonClass(generateAdapter = true)
internal data class AACWebsocketClientSubscription(
    val streamContainerId: String,
    val subscriptionId: String
)
