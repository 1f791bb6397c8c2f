/*
 * Carries the user's local timestamp as an ISO offset date-time string truncated to whole seconds,
 * computed when the constructor runs without that argument.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

@JsonClass(generateAdapter = true)
data class EventContext(
        @Json(name = "userLocalTimestamp")
        val userLocalTimestamp: String = ZonedDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
)
