package com.torradex.actioncards.sdk.common

import com.squareup.moshi.JsonClass

/**
 * One error the server lists in a failed reply.
 */
@JsonClass(generateAdapter = true)
data class ApiError(val title: String?)
