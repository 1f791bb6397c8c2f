package com.torradex.actioncards.renderer.theme

import android.graphics.Color

private const val DEFAULT_FONT_SIZE = 17
private const val BOLD = "bold"
private const val ITALIC = "italic"
/**
 * Color.WHITE and Color.BLACK are compile-time ARGB ints, so const is allowed.
 */
private const val DEFAULT_BACKGROUND_COLOR = Color.WHITE
private const val DEFAULT_FOREGROUND_COLOR = Color.BLACK
private const val PX = "px"
