/*
 * Holds a named event with an optional lifecycle id and a payload of string maps, serialized
 * through Moshi.
 */
package com.torradex.actioncards.sdk.events

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AACEventPayload(
    val name: String,
    var lifecycleId: String? = null,
    val payload: AACEventPayloadData = AACEventPayloadData()
)
