/*
 * One processed event: required name, lifecycle id and integer version.
 */
package com.torradex.actioncards.sdk.events

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AACProcessedEvent (
    val name: String,
    val lifecycleId: String,
    val version: Int,
)
