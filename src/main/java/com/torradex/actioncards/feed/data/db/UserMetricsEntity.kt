/*
 * Room table row keyed by user id, holding an optional eTag and the user's metrics.
 */
package com.torradex.actioncards.feed.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.torradex.actioncards.sdk.AACUserMetrics

@Entity(tableName = "user_metrics_table")
data class UserMetricsEntity(
    @PrimaryKey
    val userId: String,
    val eTag: String?,
    val userMetrics: AACUserMetrics
)
