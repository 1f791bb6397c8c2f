package com.torradex.actioncards.feed.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ThemeDao {

    /**
     * REPLACE overwrites any stored theme with the same streamContainerId, which is the primary
     * key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTheme(themeEntity: ThemeEntity)

    /**
     * Runs synchronously on the calling thread. The LiveData variant below re-emits whenever
     * the theme table changes.
     */
    @Query("SELECT * FROM theme WHERE stream_container_id = :streamContainerId")
    fun getThemeByStreamContainerIdBlocking(streamContainerId: String): ThemeEntity?

    @Query("SELECT * FROM theme WHERE stream_container_id = :streamContainerId")
    fun getThemeByStreamContainerId(streamContainerId: String): LiveData<ThemeEntity?>

    /**
     * Clears themes for every stream container, not just one.
     */
    @Query("DELETE FROM theme")
    suspend fun deleteThemes()
}
