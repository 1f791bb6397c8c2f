/*
 * A RecyclerView adapter with exactly one row: it inflates the top-section layout, hands the
 * colour scheme to the holder when the holder is created, and on bind passes the fixed
 * introduction, title and optional required label.
 */
package com.talsano.surveys.presentation.question.matrix.micro

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

/** The matrix's first row: its introduction, title and required label. */
class MicroMatrixTopSectionAdapter(
    private val introduction: String,
    private val title: String,
    private val answerRequiredLabel: String?,
    private val colorScheme: MicroColorScheme
) : RecyclerView.Adapter<MicroMatrixTopSectionViewHolder>() {

    /**
     * Always one row, so the position given to onBindViewHolder is always 0 and is not used.
     */
    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MicroMatrixTopSectionViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_micro_matrix_top_section, parent, false),
        colorScheme
    )

    override fun onBindViewHolder(holder: MicroMatrixTopSectionViewHolder, position: Int) {
        holder.bind(introduction, title, answerRequiredLabel)
    }
}
