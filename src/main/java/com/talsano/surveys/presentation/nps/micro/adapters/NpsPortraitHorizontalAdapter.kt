package com.talsano.surveys.presentation.nps.micro.adapters

import android.view.ViewGroup
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

/**
 * The answers in two rows of square items: 0..5 on top, 6..10 below. The grid fills its rows in
 * turn, so the items are given top, bottom, top, ...
 */
internal class NpsPortraitHorizontalAdapter(
    colorScheme: MicroColorScheme,
    private val itemSize: Int
) : BaseNpsAdapter<NpsItemViewHolder>(colorScheme) {

    override val items: List<TalsanoNpsAnswerOption> =
        TalsanoNpsAnswerOption.entries.let { all ->
            (0..5).flatMap { listOfNotNull(all[it], all.getOrNull(it + 6)) }
        }

    // Sized by its content, at least itemSize: the grid takes the decoration's spacing out of a fixed size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NpsItemViewHolder.create(
        parent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, minSize = itemSize
    )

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
