package com.torradex.actioncards.renderer.lib

import android.util.DisplayMetrics
import android.util.TypedValue
import kotlin.math.roundToInt

/**
 * Converts density-independent sizes to pixels for the given display.
 */
class DimensionsHelper(private val displayMetrics: DisplayMetrics) {
    fun px(dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics).roundToInt()

    fun px(dp: Int): Int = px(dp.toFloat())
}
