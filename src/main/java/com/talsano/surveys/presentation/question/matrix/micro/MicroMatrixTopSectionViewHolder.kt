/*
 * View holder for the header row of a micro matrix question, showing its introduction, title and
 * an optional answer-required label. Colours and focus-border backgrounds come from the colour
 * scheme once, in init, so a recycled holder keeps them; bind only changes text and visibility for
 * each row it shows.
 */
package com.talsano.surveys.presentation.question.matrix.micro

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.MicroDrawableFactory
import com.talsano.surveys.utils.extensions.setHtmlTextColor
import com.talsano.surveys.utils.extensions.setHtmlTextOrHide

class MicroMatrixTopSectionViewHolder(itemView: View, private val colorScheme: MicroColorScheme) :
    RecyclerView.ViewHolder(itemView) {
    private val introductionTextView: TextView =
        itemView.findViewById(R.id.item_micro_matrix_top_section_introduction)
    private val titleTextView: TextView =
        itemView.findViewById(R.id.item_micro_matrix_top_section_title)
    private val answerRequiredTextView: TextView =
        itemView.findViewById(R.id.item_micro_matrix_top_section_answer_required_label)

    init {
        setupViews()
    }

    private fun setupViews() {
        introductionTextView.background =
            MicroDrawableFactory.createFocusBorderBackground(itemView.context)
        // The introduction and title use the HTML colour helper because their text is set through
        // the HTML text helper in bind, while the plain label uses setTextColor.
        introductionTextView.setHtmlTextColor(colorScheme.question)
        titleTextView.background =
            MicroDrawableFactory.createFocusBorderBackground(itemView.context)
        titleTextView.setHtmlTextColor(colorScheme.question)
        answerRequiredTextView.setTextColor(colorScheme.question)
    }

    fun bind(surveyPointIntroduction: String, surveyPointTitle: String, answerRequiredLabel: String?) {
        introductionTextView.setHtmlTextOrHide(surveyPointIntroduction)
        titleTextView.setHtmlTextOrHide(surveyPointTitle)
        // A null label is hidden with GONE so it takes no space; a non-null one, even an empty
        // string, is made visible with that text.
        answerRequiredLabel?.let {
            answerRequiredTextView.visibility = View.VISIBLE
            answerRequiredTextView.text = it
        } ?: run { answerRequiredTextView.visibility = View.GONE }
    }
}
