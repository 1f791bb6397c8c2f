/*
 * Overall active and unseen counts, both required non-null integers.
 */
package com.torradex.actioncards.sdk

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AACUserMetricsTotal(
    @Json(name = "active")
    val active: Int,
    @Json(name = "unseen")
    val unseen: Int
)
