/*
 * Keeps one Room database per process in the file aac_sdk.db, holding font families and themes and
 * handing out their DAOs; getInstance builds it on first use and returns the same object
 * afterwards.
 */
package com.torradex.actioncards.feed.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.torradex.actioncards.feed.lib.Logger

@Database(
    entities = [FontFamilyEntity::class, ThemeEntity::class],
    version = AAC_DB_VERSION,
)
@TypeConverters(Converters::class)
internal abstract class AACDatabase  : RoomDatabase(){

    abstract fun fontFamilyDao(): FontFamilyDao
    abstract fun themeDao(): ThemeDao

    companion object {

        @Volatile
        private var instance: AACDatabase? = null

        fun getInstance(context: Context): AACDatabase {
            // Double-checked locking: the volatile read skips the lock once the database is built,
            // and the second check inside synchronized stops two threads that both saw null from
            // building two databases.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context) = Room.databaseBuilder(
            context,
            AACDatabase::class.java,
            "aac_sdk.db"
        ).fallbackToDestructiveMigration()
            .addMigrations(streamContainerMigration)
            .build()

        // Drops the stream_container table from the on-disk database.
        val streamContainerMigration: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
               // A failing drop is logged and swallowed, so the upgrade from version 7 to 8 still
               // completes.
               try {
                   database.execSQL("DROP TABLE stream_container")
               } catch (ex: Exception){
                   Logger.error(ex)
               }
            }
        }
    }
}
