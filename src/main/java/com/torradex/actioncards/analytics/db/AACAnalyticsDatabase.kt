/*
 * Builds one Room database per process, stored in aac_analytics.db, and hands out its analytics
 * event DAO.
 */
package com.torradex.actioncards.analytics.db

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

abstract class AACAnalyticsDatabase : RoomDatabase() {

    abstract fun analyticsDao(): AnalyticsEventDao

    companion object {

        @Volatile
        private var INSTANCE: AACAnalyticsDatabase? = null

        fun getDatabase(context: Context): AACAnalyticsDatabase {
            // The second null check inside synchronized stops two threads that both saw null from
            // each building a database; the volatile field makes the stored instance visible to
            // other threads.
            return INSTANCE ?: synchronized(this) {

                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }

            }
        }

        private fun buildDatabase(context: Context): AACAnalyticsDatabase {
            return Room.databaseBuilder(
                context,
                AACAnalyticsDatabase::class.java,
                /* name = */ "aac_analytics.db"
            ).fallbackToDestructiveMigration()
                .build()
        }
    }
}
