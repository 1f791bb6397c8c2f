/*
 * Shows the NPS answers as full-width rows of a fixed height taken from resources, using the base
 * adapter's items and selection.
 */
package com.talsano.surveys.presentation.nps.micro.adapters

import android.view.ViewGroup
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

/** The answers one per row; 0 and 10 carry the side texts, which this style shows nowhere else. */
internal class NpsVerticalAdapter(
    colorScheme: MicroColorScheme,
    private val settings: SurveyNpsPointSettings
) : BaseNpsAdapter<NpsItemViewHolder>(colorScheme) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NpsItemViewHolder {
        val height = parent.resources.getDimensionPixelSize(R.dimen.talsano_micro_question_nps_vertical_item_height)
        return NpsItemViewHolder.create(parent, ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    override fun onBindViewHolder(holder: NpsItemViewHolder, position: Int) {
        val item = items[position]
        // Only ZERO and TEN get a side text from the point's settings; every other value shows its
        // number alone.
        val sideText = when (item) {
            TalsanoNpsAnswerOption.ZERO -> settings.textOnTheLeft
            TalsanoNpsAnswerOption.TEN -> settings.textOnTheRight
            else -> null
        }
        holder.bind(
            listOfNotNull(item.value.toString(), sideText?.takeIf { it.isNotBlank() }).joinToString(" - "),
            getBackgroundDrawable(holder.itemView.context, item == selectedAnswer),
            colorScheme.answer
        ) {
            // The selection is updated before the outer callback runs.
            updateSelectedAnswer(item)
            onNpsItemClick?.invoke(item)
        }
    }
}
