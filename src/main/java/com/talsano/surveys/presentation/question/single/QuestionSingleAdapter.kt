/*
 * Maps the given answers to Items that hold an id, a title, a comment flag and a mutable comment,
 * and shows one row per Item with a title and a comment input built in code. Tapping a title makes
 * its Item the selectedItem and redraws the old and new rows. At most one row therefore shows the
 * radio mark and the comment input. Fragments read selectedItem and its comment to build their
 * answer.
 */
package com.talsano.surveys.presentation.question.single

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.MicroSelectionDrawableFactory
import com.talsano.surveys.presentation.theming.SelectableItemUtil
import com.talsano.surveys.widgets.MicroTalsanoTextInput

/**
 * Options of which one can be picked; a picked option that takes a comment shows a field for it.
 */
class QuestionSingleAdapter(
    options: List<QuestionPointAnswer>,
    colorScheme: ColorScheme
) : RecyclerView.Adapter<QuestionSingleAdapter.ViewHolder>() {

    /**
     * Identity, not equality, marks the selection: Item defines no equals, so both indexOf and ===
     * compare references.
     */
    class Item(@JvmField val id: Long, val title: String, val isCommentAvailable: Boolean) {
        @JvmField
        var comment: String? = null
    }

    class ViewHolder(val row: LinearLayout, val title: TextView, val commentInput: MicroTalsanoTextInput) :
        RecyclerView.ViewHolder(row)

    /**
     * Cast at construction, so a scheme that is not a MicroColorScheme throws ClassCastException
     * here.
     */
    private val colorScheme = colorScheme as MicroColorScheme
    private val items = options.map { Item(it.id, it.possibleAnswer, it.addingCommentAvailable) }

    /**
     * Null until the first tap; only select changes it, and nothing sets it back to null.
     */
    var selectedItem: Item? = null
        private set

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val padding = context.resources.getDimensionPixelSize(R.dimen.talsano_micro_option_padding)
        val title = TextView(context).apply {
            setPadding(padding, padding, padding, padding)
            setTextColor(colorScheme.answer)
            foreground = MicroSelectionDrawableFactory.createRipple(colorScheme)
        }
        val commentInput = MicroTalsanoTextInput(context).apply {
            setInputHint(context.getString(R.string.talsano_input_text_placeholder))
            applyColorScheme(colorScheme)
        }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { bottomMargin = padding / 2 }
            addView(title)
            addView(commentInput)
        }
        return ViewHolder(row, title, commentInput)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val isSelected = item === selectedItem
        val context = holder.row.context
        holder.title.text = item.title
        holder.title.background = SelectableItemUtil.loadRoundedBackground(context, colorScheme, isSelected)
        holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null,
            if (isSelected) MicroSelectionDrawableFactory.createDrawable(context, colorScheme, MicroTalsanoSelectionType.Radio) else null,
            null
        )
        // The listener and the text binding are set again on every bind, because holders are
        // reused for other positions.
        holder.title.setOnClickListener { select(item) }
        holder.commentInput.isVisible = isSelected && item.isCommentAvailable
        holder.commentInput.bindTextInput(item.comment.orEmpty()) { item.comment = it }
    }

    private fun select(item: Item) {
        // indexOf(null) is -1, so the first pick redraws only the new row. Example: with rows A,
        // B, C and A picked, tapping C notifies rows 0 and 2.
        val previous = items.indexOf(selectedItem)
        selectedItem = item
        if (previous >= 0) notifyItemChanged(previous)
        notifyItemChanged(items.indexOf(item))
    }
}
