/*
 * Wraps a batch of card updates; an omitted list defaults to empty.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AACWebsocketServerCardUpdateBody(
    val updates: List<AACWebsocketServerCardUpdate> = emptyList()
)
