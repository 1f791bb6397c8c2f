package com.torradex.actioncards.fonts

import android.content.Context

/**
 * A start-up step run once by AACSDK.init through ServiceLocator.
 */
interface Initializer {
    fun initialize(context: Context)
}
