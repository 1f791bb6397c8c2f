/*
 * Holds an optional container id under "containerId", defaulting to null.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SdkContext(
    @Json(name = "containerId") val containerId: String? = null
)
