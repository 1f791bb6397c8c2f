/*
 * Provides a base RecyclerView adapter for rows of NPS answer options that tracks one selected
 * answer and builds themed row backgrounds. Subclasses bind their own view holders, asking
 * getBackgroundDrawable for the selected or unselected look of each row. updateSelectedAnswer
 * stores the new choice and refreshes the old and new rows, so the next bind can compare each row
 * against selectedAnswer. onNpsItemClick is a settable callback that this class never invokes
 * itself.
 */
package com.talsano.surveys.presentation.nps.micro.adapters

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.questions.nps.AnswerLayout
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.SelectableItemUtil

/**
 * Rows default to every entry of TalsanoNpsAnswerOption, in declaration order, and subclasses
 * can narrow them by overriding items.
 */
internal abstract class BaseNpsAdapter<T : RecyclerView.ViewHolder>(
    protected val colorScheme: MicroColorScheme
) : RecyclerView.Adapter<T>() {

    /**
     * Picks a layout for the answer rows from the survey's AnswerLayout and the screen
     * orientation: in landscape both layouts give Horizontal, while in portrait Default gives
     * Vertical and Horizontal gives PortraitHorizontal.
     */
    enum class AnswerStyle {
        Horizontal,
        Vertical,
        PortraitHorizontal;

        companion object {
            fun fromLayoutAndOrientation(
                layout: AnswerLayout,
                isLandscape: Boolean
            ): AnswerStyle {
                return when (layout) {
                    AnswerLayout.Default -> if (isLandscape) Horizontal else Vertical
                    AnswerLayout.Horizontal -> if (isLandscape) Horizontal else PortraitHorizontal
                }
            }
        }
    }

    /**
     * Stays null until updateSelectedAnswer is first called, and only that method can change it.
     */
    var selectedAnswer: TalsanoNpsAnswerOption? = null
        private set

    /**
     * getItemCount and the row indexes used in updateSelectedAnswer both come from this list, so
     * an override changes both together.
     */
    protected open val items: List<TalsanoNpsAnswerOption> = TalsanoNpsAnswerOption.entries

    var onNpsItemClick: ((item: TalsanoNpsAnswerOption) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    /**
     * Chooses between the two cached backgrounds, and each call returns a fresh copy.
     */
    protected fun getBackgroundDrawable(context: Context, isSelected: Boolean): Drawable =
        if (isSelected) {
            getSelectedDrawable(context)
        } else {
            getUnselectedDrawable(context)
        }

    /**
     * Each drawable is built once per adapter from colorScheme and every row then gets its own
     * copy of it, whatever context is passed later.
     */
    private var selectedDrawableCached: Drawable? = null
    private var unselectedDrawableCached: Drawable? = null

    /**
     * The first call loads the drawable using the context it is given and caches it. Later calls
     * only use their context for the copy's resources. mutate() keeps changes made to one row's
     * copy from reaching other copies. The !! means the loaded drawable must have a constant
     * state.
     */
    private fun getSelectedDrawable(context: Context): Drawable {
        val cached = selectedDrawableCached
            ?: SelectableItemUtil.loadRoundedBackground(context, colorScheme, true)
                .also { selectedDrawableCached = it }
        return cached.constantState!!.newDrawable(context.resources).mutate()
    }

    private fun getUnselectedDrawable(context: Context): Drawable {
        val cached = unselectedDrawableCached
            ?: SelectableItemUtil.loadRoundedBackground(context, colorScheme, false)
                .also { unselectedDrawableCached = it }
        return cached.constantState!!.newDrawable(context.resources).mutate()
    }

    /**
     * The old index is looked up before selectedAnswer changes, so the previously selected row is
     * redrawn as unselected. When nothing was selected before, only the new row is notified.
     * Selecting the same answer again notifies that row twice.
     */
    fun updateSelectedAnswer(answer: TalsanoNpsAnswerOption) {
        val oldSelectedItemIndex = this.selectedAnswer?.let(items::indexOf)
        this.selectedAnswer = answer

        if (oldSelectedItemIndex != null)
            notifyItemChanged(oldSelectedItemIndex)

        val newSelectedItemIndex = items.indexOf(answer)
        notifyItemChanged(newSelectedItemIndex)
    }
}
