/*
 * Holds the API form of events, written under the JSON key "data".
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AnalyticsEventListForApi(
    @Json(name = "data")
    val events: List<AnalyticEventForApi> = emptyList()
)
