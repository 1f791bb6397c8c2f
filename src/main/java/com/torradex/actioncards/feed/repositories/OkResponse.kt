/*
 * JSON response body holding a single boolean ok flag.
 */
package com.torradex.actioncards.feed.repositories

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OkResponse(
    val ok: Boolean
)
