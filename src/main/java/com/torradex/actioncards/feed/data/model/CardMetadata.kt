package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonClass

/**
 * Card metadata.
 */
@JsonClass(generateAdapter = true)
data class CardMetadata(
    val title: String = "",
    val receivedAt: String = "",
    val lastCardActiveTime: String = "",
    val priority: Int = 5
)
