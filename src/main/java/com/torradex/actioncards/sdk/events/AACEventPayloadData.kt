/*
 * Holds the three string-to-string maps an event carries; each one defaults to a fresh empty
 * mutable map per instance.
 */
package com.torradex.actioncards.sdk.events

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AACEventPayloadData(
    var detail: MutableMap<String, String> = mutableMapOf(),
    var metadata: MutableMap<String, String> = mutableMapOf(),
    var notificationDetail: MutableMap<String, String> = mutableMapOf()
)
