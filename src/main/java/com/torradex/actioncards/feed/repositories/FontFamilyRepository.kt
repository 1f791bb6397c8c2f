/*
 * Stores font family records through a DAO and reads them back by source. addFont copies a
 * FontFamily model plus the local file path into an entity for insertion. The lookup passes the
 * source list straight to the DAO.
 */
package com.torradex.actioncards.feed.repositories

import com.torradex.actioncards.feed.data.db.FontFamilyDao
import com.torradex.actioncards.feed.data.db.FontFamilyEntity
import com.torradex.actioncards.feed.data.model.FontFamily

internal class FontFamilyRepository(private val fontFamilyDao: FontFamilyDao) {

    suspend fun addFont(filePath: String, fontFamily: FontFamily) {

        val fontFamilyEntity = FontFamilyEntity(
            name = fontFamily.fontFamily,
            weight = fontFamily.weight,
            style = fontFamily.style,
            src = fontFamily.src,
            filePath = filePath
        )

        fontFamilyDao.insertFontFamily(
            fontFamilyEntity = fontFamilyEntity
        )

    }

    suspend fun getFontsBySourcesBlocking(sources: List<String>): List<FontFamilyEntity> {
        return fontFamilyDao.getFontFamiliesBySourcesBlocking(sources)
    }

}
