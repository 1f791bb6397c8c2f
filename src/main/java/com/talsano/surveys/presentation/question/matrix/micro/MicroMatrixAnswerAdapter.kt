/*
 * Renders matrix rows as views built in code, each with a title, a column list and a comment
 * field. It keeps the open row and the chosen columns in the shared MicroMatrixAnswerItem objects,
 * which it changes in place. The host listens through four callbacks: a row opened, an answer
 * chosen, a comment edited and a comment field focused. Each change calls notifyItemChanged so the
 * row rebinds from the updated item.
 */
package com.talsano.surveys.presentation.question.matrix.micro

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.MicroSelectionDrawableFactory
import com.talsano.surveys.presentation.theming.SelectableItemUtil
import com.talsano.surveys.widgets.MicroTalsanoCommentField

/**
 * The matrix rows. A row's title expands it (one row open at a time); an open row shows the
 * columns to choose from, and a comment field for the chosen one when the row takes comments.
 * Choosing a column opens the next row without one.
 */
class MicroMatrixAnswerAdapter(
    val items: List<MicroMatrixAnswerItem>,
    private val colorScheme: MicroColorScheme
) : RecyclerView.Adapter<MicroMatrixAnswerViewHolder>() {

    /**
     * Listeners default to no-ops, so events before a setter is called do nothing.
     */
    private var onItemExpanded: (Int) -> Unit = {}
    private var onAnswerSelected: () -> Unit = {}
    private var onCommentChanged: () -> Unit = {}
    private var onCommentFieldFocus: (MicroMatrixAnswerItem) -> Unit = {}

    fun setOnItemExpanded(listener: (Int) -> Unit) {
        onItemExpanded = listener
    }

    fun setOnAnswerSelected(listener: () -> Unit) {
        onAnswerSelected = listener
    }

    fun setOnCommentChanged(listener: () -> Unit) {
        onCommentChanged = listener
    }

    fun setOnCommentFieldFocus(listener: (MicroMatrixAnswerItem) -> Unit) {
        onCommentFieldFocus = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MicroMatrixAnswerViewHolder {
        val context = parent.context
        val padding = context.resources.getDimensionPixelSize(R.dimen.talsano_micro_option_padding)
        val title = TextView(context).apply {
            setPadding(padding, padding, padding, padding)
            setTextColor(colorScheme.question)
        }
        val columns = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val commentField = MicroTalsanoCommentField(context).apply { applyColorScheme(colorScheme) }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(title)
            addView(columns)
            addView(commentField)
        }
        return MicroMatrixAnswerViewHolder(row, title, columns, commentField)
    }

    override fun onBindViewHolder(holder: MicroMatrixAnswerViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        // A row titled "Speed" with column "Good" chosen reads "Speed: Good"; with nothing chosen
        // it reads just "Speed".
        holder.titleTextView.text = listOfNotNull(item.title, item.selectedColumn?.name).joinToString(": ")
        // Reads the holder's position at click time rather than at bind time, since rows can move
        // after binding.
        holder.titleTextView.setOnClickListener { expand(holder.bindingAdapterPosition) }

        holder.columnsLayout.isVisible = item.isExpanded
        // Column views are rebuilt on every bind, because a recycled row may still hold another
        // item's columns.
        holder.columnsLayout.removeAllViews()
        val padding = context.resources.getDimensionPixelSize(R.dimen.talsano_micro_option_padding)
        item.columns.forEach { column ->
            val isSelected = column.id == item.selectedColumnId
            holder.columnsLayout.addView(TextView(context).apply {
                text = column.name
                setPadding(padding, padding, padding, padding)
                setTextColor(colorScheme.answer)
                background = SelectableItemUtil.loadRoundedBackground(context, colorScheme, isSelected)
                foreground = MicroSelectionDrawableFactory.createRipple(colorScheme)
                // Column views are new on each bind, so only the chosen column carries the radio
                // mark at its end and no other column keeps an old one.
                if (isSelected) {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null,
                        MicroSelectionDrawableFactory.createDrawable(context, colorScheme, MicroTalsanoSelectionType.Radio),
                        null
                    )
                }
                setOnClickListener { selectColumn(holder.bindingAdapterPosition, column.id) }
            })
        }

        val selectedColumn = item.selectedColumn
        // A chosen column on a closed row hides its comment, so comments can only be edited on the
        // open row.
        holder.commentField.isVisible = item.isExpanded && item.isCommentAvailable && selectedColumn != null
        holder.commentField.setLabel(item.commentLabel)
        holder.commentField.setInputHint(item.commentHint)
        // The comment belongs to the chosen column, so switching columns shows that column's own
        // comment text.
        holder.commentField.bindTextInput(selectedColumn?.comment.orEmpty()) {
            selectedColumn?.comment = it
            onCommentChanged()
        }
        holder.commentField.setOnInputFocused { onCommentFieldFocus(item) }
    }

    private fun expand(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        // Opens the row at position and closes every other row, notifying only the rows whose
        // state changed. Tapping the open row's title keeps it open.
        items.forEachIndexed { index, item ->
            val isExpanded = index == position
            if (item.isExpanded != isExpanded) {
                item.isExpanded = isExpanded
                notifyItemChanged(index)
            }
        }
        // Called even when no row changed state.
        onItemExpanded(position)
    }

    private fun selectColumn(position: Int, columnId: Long) {
        if (position == RecyclerView.NO_POSITION) return
        // Choosing again replaces the earlier column on this row.
        items[position].selectedColumnId = columnId
        notifyItemChanged(position)
        onAnswerSelected()
        // With rows 0..2 and rows 0 and 1 answered, next is 2. When every row is answered, next is
        // -1 and no row opens. A row that takes comments stays open so its comment field remains
        // usable.
        val next = items.indexOfFirst { it.selectedColumnId == null }
        if (next >= 0 && !items[position].isCommentAvailable) expand(next)
    }
}
