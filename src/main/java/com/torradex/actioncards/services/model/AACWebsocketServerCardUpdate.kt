/*
 * Models the kinds of card update the server pushes: replacing the whole feed, removing one card
 * or updating one card. Each wraps its matching AACWebsocketServerCardUpdateData payload, and a
 * further Unsupported case carries no payload.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonClass

sealed class AACWebsocketServerCardUpdate(type: String) {
    @JsonClass(generateAdapter = true)
    class ReplaceFeed(
        val data: AACWebsocketServerCardUpdateData.ReplaceFeed

    ) : AACWebsocketServerCardUpdate("replace-feed")

    @JsonClass(generateAdapter = true)
    class RemoveCard(
        val data: AACWebsocketServerCardUpdateData.RemoveCard

    ) : AACWebsocketServerCardUpdate("remove-card")

    @JsonClass(generateAdapter = true)
    class UpdateCard(
        val data: AACWebsocketServerCardUpdateData.UpdateCard

    ) : AACWebsocketServerCardUpdate("update-card")

    @JsonClass(generateAdapter = true)
    class Unsupported() : AACWebsocketServerCardUpdate("unsupported")
}
