package com.talsano.surveys.presentation.theming

import android.graphics.Color
import kotlin.math.roundToInt

object ColorHelper {
    /** [rgb] with the alpha [alphaPercent] (0..1) in place of its own. */
    fun getArgbValue(rgb: Int, alphaPercent: Float): Int =
        ((alphaPercent * 255).roundToInt() shl 24) or (rgb and 0xFFFFFF)

    /** Black on light colours, white on dark ones. */
    fun getContrastColor(rgb: Int): Int {
        val luma = 0.299 * Color.red(rgb) + 0.587 * Color.green(rgb) + 0.114 * Color.blue(rgb)
        return if (luma > 150) Color.BLACK else Color.WHITE
    }
}
