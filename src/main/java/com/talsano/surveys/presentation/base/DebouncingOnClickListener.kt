/*
 * Click filter, used by the submit button, so that a double tap counts only once.
 */
package com.talsano.surveys.presentation.base

import android.os.SystemClock
import android.view.View

/** Passes on one click, then ignores clicks for [DEBOUNCE_MS]. */
abstract class DebouncingOnClickListener : View.OnClickListener {
    private var lastClickMs: Long? = null

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickMs
        // Example: clicks at 1000, 1300 and 1500 ms: 1300 is dropped, and 1500 passes because 500
        // is not below the limit; only accepted clicks reset the window.
        if (last != null && now - last < DEBOUNCE_MS) return
        lastClickMs = now
        doClick(v)
    }

    abstract fun doClick(v: View)

    private companion object {
        const val DEBOUNCE_MS = 500L
    }
}
