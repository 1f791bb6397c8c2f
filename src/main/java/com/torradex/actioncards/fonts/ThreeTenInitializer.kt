/*
 * Initializes the ThreeTenABP date-time library with the given Context when the initializer runs.
 */
package com.torradex.actioncards.fonts

import android.content.Context
import com.jakewharton.threetenabp.AndroidThreeTen

class ThreeTenInitializer: Initializer {
    override fun initialize(context: Context) {
        AndroidThreeTen.init(context)
    }

}
