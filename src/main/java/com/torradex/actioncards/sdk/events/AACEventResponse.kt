/*
 * Models a batch reply: optional batch id, plus processed-event and error arrays that default to
 * empty.
 */
package com.torradex.actioncards.sdk.events

import com.torradex.actioncards.sdk.common.ApiError
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AACEventResponse (
    val batchId: String? = null,
    val processedEvents: Array<AACProcessedEvent> = emptyArray(),
    val errors: Array<ApiError> = emptyArray()
)
