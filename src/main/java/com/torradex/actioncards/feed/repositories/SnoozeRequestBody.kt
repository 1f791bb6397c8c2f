/*
 * JSON request body naming a card, its snooze interval and its stream container.
 */
package com.torradex.actioncards.feed.repositories

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnoozeRequestBody(
    val cardInstanceId: String,
    val interval: String,
    val streamContainerId: String
)
