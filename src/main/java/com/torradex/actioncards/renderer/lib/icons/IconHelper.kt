/*
 * Looks up icon glyphs by name and loads the icon font from assets at most once per helper.
 */
package com.torradex.actioncards.renderer.lib.icons

import android.content.Context
import android.graphics.Typeface

/**
 * Asset path of the font that draws the characters in the icon map.
 */
private const val ICON_FONT = "fonts/aac-icons.ttf"

/**
 * Maps icon names to their glyphs in the icon font. An unknown name gives no glyph.
 */
class IconHelper {
    /**
     * Each value is a single character, and names must match exactly, so a different case or
     * spelling finds nothing.
     */
    private val icons = mapOf(
        "arrow-left" to "\u2190",
        "arrow-right" to "\u2192",
        "arrow-up" to "\u2191",
        "arrow-down" to "\u2193",
        "check" to "\u2713",
        "circle" to "\u25CF",
        "cloud" to "\u2601",
        "envelope" to "\u2709",
        "exclamation-triangle" to "\u26A0",
        "flag" to "\u2691",
        "heart" to "\u2665",
        "home" to "\u2302",
        "info-circle" to "\u2139",
        "minus" to "\u2212",
        "music" to "\u266B",
        "pencil" to "\u270E",
        "phone" to "\u260E",
        "plus" to "\u271A",
        "smile" to "\u263A",
        "square" to "\u25A0",
        "star" to "\u2605",
        "sun" to "\u2600",
        "times" to "\u2715",
        "user" to "\u263B",
    )
    private var typeface: Typeface? = null

    /**
     * An unknown name returns an empty string instead of throwing.
     */
    fun getIcon(name: String): String = icons[name] ?: ""

    /**
     * The first call loads and caches the typeface; later calls ignore context and return the
     * cached one.
     */
    fun getIconTypeface(context: Context): Typeface =
        typeface ?: Typeface.createFromAsset(context.assets, ICON_FONT).also { typeface = it }
}
