/*
 * Holds the payloads of the three server update kinds, each tied to a subscription id that the
 * subclasses pass up to the base property. The removal and update payloads also carry an action
 * type that defaults to "".
 */
package com.torradex.actioncards.services.model

import com.torradex.actioncards.feed.data.model.Card
import com.squareup.moshi.JsonClass

sealed class AACWebsocketServerCardUpdateData(val subscriptionId: String = "") {

    @JsonClass(generateAdapter = true)
    class ReplaceFeed(
        subscriptionId: String,
        val cardInstances: AACWebsocketServerCardInstances
    ) : AACWebsocketServerCardUpdateData(subscriptionId)

    @JsonClass(generateAdapter = true)
    class RemoveCard(
        subscriptionId: String,
        val cardInstanceId: String,
        val actionType: String = ""
    ) : AACWebsocketServerCardUpdateData(subscriptionId)

    @JsonClass(generateAdapter = true)
    class UpdateCard(
        subscriptionId: String,
        val cardInstance: Card,
        val actionType: String = ""
    ) : AACWebsocketServerCardUpdateData(subscriptionId)
}
