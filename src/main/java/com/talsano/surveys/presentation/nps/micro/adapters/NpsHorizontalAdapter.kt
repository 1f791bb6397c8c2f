/*
 * Shows the NPS answers in one row of equal squares.
 */
package com.talsano.surveys.presentation.nps.micro.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

/** The answers 0..10 side by side, sharing the list's width. */
internal class NpsHorizontalAdapter(colorScheme: MicroColorScheme) : BaseNpsAdapter<NpsItemViewHolder>(colorScheme) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NpsItemViewHolder {
        // Each item is the list width divided by the item count, so 11 items in 660 pixels give
        // 60-pixel squares. Integer division leaves any remainder unused, and the layout manager
        // must already be attached.
        val width = (parent as RecyclerView).layoutManager!!.width / itemCount
        return NpsItemViewHolder.create(parent, width, width)
    }

    override fun onBindViewHolder(holder: NpsItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(
            item.value.toString(),
            getBackgroundDrawable(holder.itemView.context, item == selectedAnswer),
            colorScheme.answer
        ) {
            updateSelectedAnswer(item)
            onNpsItemClick?.invoke(item)
        }
    }
}
