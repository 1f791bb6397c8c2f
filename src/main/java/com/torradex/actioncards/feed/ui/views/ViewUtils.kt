/*
 * Chainable visibility setters that each return the same view; visibleIf hides with GONE rather
 * than INVISIBLE.
 */
package com.torradex.actioncards.feed.ui.views

import android.view.View

fun View.invisible(): View {
    visibility = View.INVISIBLE
    return this
}

fun View.visible(): View {
    visibility = View.VISIBLE
    return this
}

fun View.gone(): View {
    visibility = View.GONE
    return this
}

fun View.visibleIf(visible: Boolean): View {
    visibility = if (visible) View.VISIBLE else View.GONE
    return this
}
