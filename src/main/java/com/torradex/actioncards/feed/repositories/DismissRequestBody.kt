/*
 * JSON body carrying the card instance id and stream container id.
 */
package com.torradex.actioncards.feed.repositories

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DismissRequestBody(
    val cardInstanceId: String,
    val streamContainerId: String
)
