/*
 * Moshi-serializable card response with instance ID, value map and optional stream container ID.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardResponseFormat(
    var cardInstanceId : String,
    var values : Map<String, Any>,
    var streamContainerId: String? = null
)
