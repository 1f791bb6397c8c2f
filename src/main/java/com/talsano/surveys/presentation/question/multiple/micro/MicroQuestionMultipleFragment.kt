/*
 * Builds a vertical list of option rows in code, each a tappable TextView above a comment field. A
 * tap toggles that option's pick on its item. The items list is the only state: rows write to it,
 * validateAnswer and getAnswer read it, and onStop saves it to the view model so bindData can
 * restore it. applyColorScheme must run before bindData, because building a row reads the lateinit
 * colorScheme.
 */
package com.talsano.surveys.presentation.question.multiple.micro

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.question.QuestionOptionsShuffler
import com.talsano.surveys.presentation.question.multiple.QuestionMultipleFragment
import com.talsano.surveys.presentation.theming.MicroSelectionDrawableFactory
import com.talsano.surveys.presentation.theming.SelectableItemUtil
import com.talsano.surveys.utils.extensions.ifNullOrEmpty
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument
import com.talsano.surveys.widgets.MicroTalsanoCommentField

/** The options, each picked or not by a tap; a picked option that takes a comment shows its field. */
class MicroQuestionMultipleFragment : QuestionMultipleFragment<MicroColorScheme>() {

    /**
     * Read lazily from the arguments that Factory.newInstance sets, so it is only available once
     * those arguments exist.
     */
    private val surveyPoint: SurveyQuestionSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT)
    }

    private lateinit var optionsLayout: LinearLayout
    private lateinit var colorScheme: MicroColorScheme
    /**
     * Empty until bindData runs. Each row's click handler and comment binding change these same
     * objects, so answers always reflect the current state.
     */
    private var items: List<MicroQuestionMultipleAnswerItem> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }

    override fun findViews(view: View) {
        optionsLayout = view as LinearLayout
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
    }

    /**
     * A saved state skips buildItems entirely, along with its shuffle and hint lookup.
     */
    override fun bindData() {
        // Restored rows keep their order, picks and comments.
        items = restoreItems(surveyViewModel.restorePointState(surveyPoint.id)) ?: buildItems()
        items.forEach { optionsLayout.addView(createRow(it)) }
    }

    private fun restoreItems(savedState: Bundle?): List<MicroQuestionMultipleAnswerItem>? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the typed getter is used; older releases use the deprecated untyped one.
            // A null bundle or a missing key gives null, which makes bindData call buildItems.
            savedState?.getParcelableArrayList(ANSWER_ITEMS, MicroQuestionMultipleAnswerItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            savedState?.getParcelableArrayList(ANSWER_ITEMS)
        }

    private fun buildItems(): List<MicroQuestionMultipleAnswerItem> {
        // The hint comes from the COMMENT_HINT argument; the placeholder string is passed to
        // ifNullOrEmpty to cover a null or empty argument.
        val commentHint = requireArguments().getString(COMMENT_HINT)
            .ifNullOrEmpty(getString(R.string.talsano_input_text_placeholder))
        return QuestionOptionsShuffler.shuffleListIfNecessary(surveyPoint).map {
            // Each new item starts unpicked, with empty strings in the two other text fields and
            // only the hint filled in.
            MicroQuestionMultipleAnswerItem(it.id, it.possibleAnswer, it.addingCommentAvailable, "", commentHint, "", false)
        }
    }

    private fun createRow(item: MicroQuestionMultipleAnswerItem): View {
        val context = requireContext()
        val padding = resources.getDimensionPixelSize(R.dimen.talsano_micro_option_padding)
        val commentField = MicroTalsanoCommentField(context).apply {
            setLabel(item.commentLabel)
            setInputHint(item.commentHint)
            applyColorScheme(colorScheme)
            // Each edit is written back into item.comment, which both getAnswer and the saved
            // state read.
            bindTextInput(item.comment) { item.comment = it }
        }
        val option = TextView(context).apply {
            text = item.title
            setPadding(padding, padding, padding, padding)
            setTextColor(colorScheme.answer)
            foreground = MicroSelectionDrawableFactory.createRipple(colorScheme)
        }
        // This toggles rather than selects: a second tap on the same option clears it, and any
        // number of options can be picked at once.
        option.setOnClickListener {
            item.isSelected = !item.isSelected
            showSelection(option, commentField, item)
        }
        // Draws the item's current pick once at creation, so restored picks appear without a tap.
        showSelection(option, commentField, item)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, 0, 0, padding / 2)
            addView(option)
            addView(commentField)
        }
    }

    /**
     * Example: a picked option whose isCommentAvailable is false gets the selected rounded
     * background and a checkbox at its end, but its comment field stays hidden.
     */
    private fun showSelection(option: TextView, commentField: View, item: MicroQuestionMultipleAnswerItem) {
        val context = option.context
        option.background = SelectableItemUtil.loadRoundedBackground(context, colorScheme, item.isSelected)
        option.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null,
            if (item.isSelected) MicroSelectionDrawableFactory.createDrawable(context, colorScheme, MicroTalsanoSelectionType.Checkbox) else null,
            null
        )
        commentField.isVisible = item.isSelected && item.isCommentAvailable
    }

    override fun validateAnswer(): Boolean {
        // A point that is not mandatory passes with nothing picked; getAnswer then returns an
        // empty list.
        if (surveyPoint.isMandatory && items.none { it.isSelected }) {
            errorDisplayer.displayError(requireContext(), getString(R.string.talsano_error_select_one_option))
            return false
        }
        return true
    }

    override fun getAnswer(): List<SurveyAnswer> = items.filter { it.isSelected }.map { item ->
        SurveyAnswer().apply {
            questionAnswerId = item.id
            content = item.title
            // A blank comment such as "  " becomes null, and so does any comment on an option that
            // takes none.
            comment = item.comment.takeIf { it.isNotBlank() && item.isCommentAvailable }
        }
    }

    override fun onStop() {
        super.onStop()
        // Saved on every stop under the point's id; ArrayList(items) is needed because
        // putParcelableArrayList takes an ArrayList.
        surveyViewModel.savePointState(surveyPoint.id, Bundle().apply {
            putParcelableArrayList(ANSWER_ITEMS, ArrayList(items))
        })
    }

    object Factory {
        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint, commentHint: String) = MicroQuestionMultipleFragment().apply {
            arguments = Bundle().apply {
                putParcelable(SURVEY_POINT, surveyPoint)
                putString(COMMENT_HINT, commentHint)
            }
        }
    }

    private companion object {
        const val SURVEY_POINT = "SURVEY_POINT"
        const val COMMENT_HINT = "COMMENT_HINT"
        const val ANSWER_ITEMS = "ANSWER_ITEMS"
    }
}
