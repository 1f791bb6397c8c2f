package com.talsano.surveys.utils

import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenUtils {
    fun isLandscape(resources: Resources): Boolean =
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** The display's width in pixels. */
    @Suppress("DEPRECATION")
    fun getScreenWidth(windowManager: WindowManager): Int =
        DisplayMetrics().also { windowManager.defaultDisplay.getMetrics(it) }.widthPixels
}
