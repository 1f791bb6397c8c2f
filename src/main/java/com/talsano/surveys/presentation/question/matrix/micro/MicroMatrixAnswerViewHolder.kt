package com.talsano.surveys.presentation.question.matrix.micro

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.widgets.MicroTalsanoCommentField

/** A matrix row: its title, and when expanded its columns and the comment on the chosen one. */
class MicroMatrixAnswerViewHolder(
    row: LinearLayout,
    val titleTextView: TextView,
    val columnsLayout: LinearLayout,
    val commentField: MicroTalsanoCommentField
) : RecyclerView.ViewHolder(row) {

    /** The comment field, while it is shown. */
    val selectedItemCommentField: MicroTalsanoCommentField?
        get() = commentField.takeIf { it.isShown }
}
