/*
 * Holds the subscription ids to drop, sent as the data of an Unsubscribe message.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AACWebsocketClientUnsubscribeBody(val subscriptionIds: List<String>)
