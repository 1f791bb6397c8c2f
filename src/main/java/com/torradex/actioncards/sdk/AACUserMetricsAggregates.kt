/*
 * Holds the optional card metrics object read from the JSON "cards" key.
 */
package com.torradex.actioncards.sdk

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AACUserMetricsAggregates(
    @Json(name = "cards")
    val cards: AACUserMetricsCards?
)
