package com.talsano.surveys.utils

import android.content.Context
import android.view.accessibility.AccessibilityManager

object AccessibilityUtils {
    /** A screen reader is on: accessibility with touch exploration. */
    fun isTalkbackEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return manager.isEnabled && manager.isTouchExplorationEnabled
    }
}
