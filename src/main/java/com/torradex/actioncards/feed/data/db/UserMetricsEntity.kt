package com.torradex.actioncards.feed.data.db

import com.torradex.actioncards.sdk.AACUserMetrics

/**
 * Stores one user's metrics together with an eTag that may be null.
 */
data class UserMetricsEntity(
    val userId: String,
    val eTag: String?,
    val userMetrics: AACUserMetrics
)
