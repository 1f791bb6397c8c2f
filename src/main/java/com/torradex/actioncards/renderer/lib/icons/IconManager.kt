package com.torradex.actioncards.renderer.lib.icons

import android.content.Context

/**
 * Holds the one icon helper the components share; the renderer initializes it.
 */
object IconManager {
    private var helper: IconHelper? = null

    fun initialize(context: Context) {
        if (helper == null) helper = IconHelper()
    }

    fun getHelper(): IconHelper = helper!!
}
