/*
 * A Spinner that reports its dropdown opening and closing: a click sets openInitiated and fires
 * onOpenListener, and the next time the window regains focus with that flag set, onCloseListener
 * fires once.
 */
package com.torradex.actioncards.feed.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

class CardDropdownSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
        Spinner(context, attrs) {

    // To figure out whether we need onCloseListener invocation inside
    // onWindowFocusChanged method.
    private var openInitiated = false

    var onOpenListener: () -> Unit = {}
    var onCloseListener: () -> Unit = {}

    /**
     * Only a focus gain after a click counts, and the flag is cleared first, so later focus
     * changes do not fire the close callback again.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (openInitiated && hasWindowFocus) {
            openInitiated = false
            onCloseListener.invoke()
        }

        super.onWindowFocusChanged(hasWindowFocus)
    }

    override fun performClick(): Boolean {
        openInitiated = true
        onOpenListener.invoke()

        return super.performClick()
    }
}
