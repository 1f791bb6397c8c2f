/*
 * Room access to user_metrics_table: insert or replace a user's row, look one up by userId, or
 * clear the table.
 */
package com.torradex.actioncards.feed.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
abstract class UserMetricsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertUserMetrics(userMetrics: UserMetricsEntity)

    /**
     * Returns null when no row matches the userId.
     */
    @Query("SELECT * FROM user_metrics_table WHERE userId = :userId")
    abstract suspend fun getUserMetrics(userId: String): UserMetricsEntity?

    @Query("DELETE FROM user_metrics_table")
    abstract suspend fun deleteUserMetrics()
}
