/*
 * Holds per-container metric entries and a total; both are nullable, so either may be absent.
 */
package com.torradex.actioncards.sdk

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AACUserMetricsCards(
    @Json(name = "byContainer")
    val byContainer: List<AACUserMetricsContainer>?,
    @Json(name = "total")
    val total: AACUserMetricsTotal?
)
