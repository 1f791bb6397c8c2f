/*
 * One container's counts; every field is non-null, so the JSON must supply all three.
 */
package com.torradex.actioncards.sdk

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AACUserMetricsContainer(
    @Json(name = "containerId")
    val containerId: String,
    @Json(name = "active")
    val active: Int,
    @Json(name = "unseen")
    val unseen: Int,
)
