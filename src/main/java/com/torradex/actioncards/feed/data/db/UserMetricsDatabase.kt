/*
 * Room database whose only entity is UserMetricsEntity, with UserMetricsConverters for its JSON
 * columns, shared as one instance across the process.
 */
package com.torradex.actioncards.feed.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [UserMetricsEntity::class], version = 1)
@TypeConverters(UserMetricsConverters::class)
abstract class UserMetricsDatabase : RoomDatabase() {
    abstract fun userMetricsDao(): UserMetricsDao

    companion object {
        @Volatile
        private var INSTANCE: UserMetricsDatabase? = null

        fun getInstance(context: Context): UserMetricsDatabase {
            // Double-checked locking: once the database is built, the volatile read skips the
            // lock, and the second check stops two threads from each building a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): UserMetricsDatabase {
            // The database lives in memory, so stored metrics last only as long as this instance.
            return Room
                .inMemoryDatabaseBuilder(context, UserMetricsDatabase::class.java)
                .fallbackToDestructiveMigration()
                .build()
        }
    }

}
