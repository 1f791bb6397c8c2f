/*
 * Gives Room access to the font_family table: look up one font by src as LiveData, fetch several
 * by a list of sources, and insert or replace one row.
 */
package com.torradex.actioncards.feed.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
internal interface FontFamilyDao {

    @Query("SELECT * FROM font_family WHERE src = :src limit 1")
    fun getFontFamilyBySrc(src: String?) : LiveData<FontFamilyEntity>

    @Query("SELECT * FROM font_family WHERE src in (:sources)")
    suspend fun getFontFamiliesBySourcesBlocking(sources: List<String>) : List<FontFamilyEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFontFamily(fontFamilyEntity: FontFamilyEntity)
}
