/*
 * Indexes embedded fonts by family name, weight and style joined with hyphens. Lookups build the
 * same key from a FontFamily and return null on a miss.
 */
package com.torradex.actioncards.fonts

import com.torradex.actioncards.feed.data.model.FontFamily
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.sdk.AACEmbeddedFont

class EmbeddedFontRegistry (fonts: List<AACEmbeddedFont>) {
    private val fontsByKey = mutableMapOf<String, AACEmbeddedFont>()

    init {
        for (font in fonts) {
            val fontKey = "${font.familyName}-${font.weight}-${font.style}"
            Logger.debug("Adding embedded font: $fontKey")
            // A later font with the same key replaces an earlier one.
            fontsByKey[fontKey] = font
        }
    }

    fun findFont(font: FontFamily) : AACEmbeddedFont? {
        val fontKey = "${font.fontFamily}-${font.weight}-${font.style}"
        Logger.debug("Looking up embedded font: $fontKey")
        return fontsByKey[fontKey]
    }
}
