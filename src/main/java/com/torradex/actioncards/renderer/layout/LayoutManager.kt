package com.torradex.actioncards.renderer.layout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * Stacks a card's component views as rows of one vertical layout, which the renderer then adds
 * to the container.
 */
class LayoutManager(context: Context) {
    lateinit var container: ViewGroup

    private val rootLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun row(view: View) {
        rootLayout.addView(view)
    }

    fun getRootLayout(): View = rootLayout
}
