/*
 * Holds stream containers in an in-memory Room database, so its rows last only while the process
 * lives and are gone after a restart. getInstance lazily builds one shared instance with the same
 * double-checked locking as the on-disk database, and cardFeedDao gives access to the rows.
 */
package com.torradex.actioncards.feed.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [StreamContainer::class],
    version = STREAM_CONTAINER_DB_VERSION,
)
@TypeConverters(Converters::class)
internal abstract class AACStreamContainerDatabase  : RoomDatabase(){

    abstract fun cardFeedDao(): CardFeedDao

    companion object {

        @Volatile private var instance : AACStreamContainerDatabase? = null

        fun getInstance(context: Context) : AACStreamContainerDatabase {

            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it}
            }
        }

        private fun buildDatabase(context: Context) = Room.inMemoryDatabaseBuilder(
            context, AACStreamContainerDatabase::class.java
        ).fallbackToDestructiveMigration().build()
    }
}
