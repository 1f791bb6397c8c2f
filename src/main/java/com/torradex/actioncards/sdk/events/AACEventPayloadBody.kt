/*
 * Wraps one event under a single data key in its JSON form.
 */
package com.torradex.actioncards.sdk.events

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AACEventPayloadBody(
    val data: AACEventPayload
)
