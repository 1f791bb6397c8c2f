/*
 * Holds one NPS answer's text view. create builds it centred at a given size, and bind sets its
 * text, background, colour and click action each time the holder is reused.
 */
package com.talsano.surveys.presentation.nps.micro.adapters

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One NPS answer: its text in a box, selected or not. */
internal class NpsItemViewHolder(private val textView: TextView) : RecyclerView.ViewHolder(textView) {

    fun bind(text: String, background: Drawable, textColor: Int, onClick: () -> Unit) {
        textView.text = text
        textView.background = background
        textView.setTextColor(textColor)
        // Each bind sets a new listener that replaces the one from the holder's previous position,
        // so a click acts on the item now shown.
        textView.setOnClickListener { onClick() }
    }

    companion object {
        fun create(parent: ViewGroup, width: Int, height: Int, minSize: Int = 0) =
            NpsItemViewHolder(TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(width, height)
                gravity = Gravity.CENTER
                minWidth = minSize
                minHeight = minSize
            })
    }
}
