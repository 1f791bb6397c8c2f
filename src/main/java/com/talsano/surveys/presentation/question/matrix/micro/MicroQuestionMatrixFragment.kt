/*
 * Shows a matrix question in the micro theme as a single RecyclerView: a header adapter with the
 * introduction, title and required label, followed by an adapter of answer rows, where each row
 * picks one scale column and may carry a comment. bindData either restores saved rows from the
 * survey view model or builds fresh ones, wires the adapter callbacks and reports validation;
 * after that, every selection or comment change reports validation to contentListener again.
 * onStop writes the current rows back to the view model under the point id, so coming back to the
 * question restores selections and expansion. The adapter's items are the shared state that
 * validation, getAnswer and the comment-focus helpers all read. setupList uses the lateinit
 * recyclerView and colorScheme, so findViews and applyColorScheme must have run before bindData.
 */
package com.talsano.surveys.presentation.question.matrix.micro

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.question.QuestionOptionsShuffler
import com.talsano.surveys.presentation.question.matrix.QuestionMatrixFragment
import com.talsano.surveys.utils.AccessibilityUtils
import com.talsano.surveys.utils.QuestionValidationStateBuilder
import com.talsano.surveys.utils.TalsanoViewUtils
import com.talsano.surveys.utils.extensions.ifNullOrEmpty
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument
import com.talsano.surveys.widgets.MicroTalsanoCommentField
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MicroQuestionMatrixFragment : QuestionMatrixFragment<MicroColorScheme>() {
    private lateinit var recyclerView: RecyclerView

    /**
     * Row whose comment field last took focus; it is cleared when an answer is selected and read
     * to scroll that field back into view once the keyboard has finished appearing.
     */
    private var itemOfLastFocusedComment: MicroMatrixAnswerItem? = null

    private lateinit var colorScheme: MicroColorScheme

    /**
     * Null until setupList runs; every reader goes through ?. and treats a missing adapter as
     * having no rows.
     */
    private var answerAdapter: MicroMatrixAnswerAdapter? = null

    /**
     * Read from the arguments on first access and cached; the cast throws if the stored point is
     * not a SurveyQuestionSurveyPoint.
     */
    private val surveyPoint: SurveyQuestionSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT_KEY) as SurveyQuestionSurveyPoint
    }

    /**
     * Casts again on every access, so it throws whenever the point's settings are not matrix
     * settings.
     */
    private val surveyPointSettings: SurveyPointMatrixSettings
        get() = surveyPoint.settings as SurveyPointMatrixSettings

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_micro_question_matrix, container, false)

    override fun findViews(view: View) {
        recyclerView = view.findViewById(R.id.micro_question_matrix_recycler)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
    }

    override fun bindData() {
        // Null the first time the question is shown, because nothing has been saved for this point
        // id yet.
        val restoredAnswerItems = surveyViewModel.restorePointState(surveyPoint.id)
        setupList(restoredAnswerItems)
        setupScrollOnCommentFocus()
        updateValidationState()
    }

    private fun setupList(restoredState: Bundle?) {
        // Android 13 and later use the typed overload; older versions fall back to the deprecated
        // untyped one.
        val restoredPositionItems: List<MicroMatrixAnswerItem>? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                restoredState?.getParcelableArrayList(ANSWER_ITEMS_KEY, MicroMatrixAnswerItem::class.java)
            } else {
                @Suppress("DEPRECATION")
                restoredState?.getParcelableArrayList<MicroMatrixAnswerItem>(ANSWER_ITEMS_KEY)
            }

        // Restored rows keep their selections, comments and expanded state, whereas fresh rows
        // start with nothing selected.
        val answerItems: List<MicroMatrixAnswerItem> = restoredPositionItems ?: buildAnswerItems()

        val layoutManager = LinearLayoutManager(context)

        answerAdapter = buildAnswerAdapter(answerItems, layoutManager)

        recyclerView.layoutManager = layoutManager

        recyclerView.adapter =
            ConcatAdapter(
                buildTopSectionAdapter(),
                checkNotNull(answerAdapter),
            )

        // Item animations are switched off while TalkBack is running.
        if (AccessibilityUtils.isTalkbackEnabled(requireContext())) {
            recyclerView.itemAnimator = null
        }
    }

    private fun buildAnswerItems(): List<MicroMatrixAnswerItem> {
        // Depending on the point, the answer order may be shuffled; the row order set here then
        // stays in the saved state.
        val answerList = QuestionOptionsShuffler.shuffleListIfNecessary(surveyPoint)
        val commentLabel = surveyPointSettings.commentLabel ?: ""
        val commentHint =
            requireArguments()
                .getString(COMMENT_HINT)
                .ifNullOrEmpty(getString(R.string.talsano_input_text_placeholder))

        // Each row receives its own copy of the scale columns and no selection, and only the first
        // row starts expanded: with three answers, rows 0, 1 and 2 get isExpanded true, false and
        // false.
        return answerList.mapIndexed { index, answer ->
            MicroMatrixAnswerItem(
                id = answer.id,
                title = answer.possibleAnswer,
                columns =
                    surveyPointSettings.scale.map { matrixColumn ->
                        MicroMatrixColumnItem(
                            id = matrixColumn.id,
                            name = matrixColumn.name,
                        )
                    },
                isCommentAvailable = answer.addingCommentAvailable,
                commentLabel = commentLabel,
                commentHint = commentHint,
                selectedColumnId = null,
                isExpanded = index == 0,
            )
        }
    }

    private fun buildAnswerAdapter(
        answerItems: List<MicroMatrixAnswerItem>,
        layoutManager: LinearLayoutManager,
    ): MicroMatrixAnswerAdapter =
        MicroMatrixAnswerAdapter(answerItems, colorScheme).apply {
            setOnItemExpanded { itemPosition ->
                scrollToAnswerItem(itemPosition, layoutManager)
            }
            // Focus leaves the comment field before validation is recomputed, so a selection never
            // leaves a stale focused field behind.
            setOnAnswerSelected {
                clearCommentFieldFocus()
                updateValidationState()
            }
            setOnCommentChanged {
                updateValidationState()
            }
            setOnCommentFieldFocus {
                itemOfLastFocusedComment = it
            }
        }

    private fun scrollToAnswerItem(
        itemPosition: Int,
        layoutManager: LinearLayoutManager,
    ) {
        // Returns when the fragment is detached, and skips auto-scrolling entirely when TalkBack
        // is enabled.
        val context = this.context ?: return
        if (AccessibilityUtils.isTalkbackEnabled(context)) return

        // Runs in the view lifecycle scope, so a pending scroll is cancelled if the view is
        // destroyed during the delay.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(SCROLL_ANIM_DELAY)
            val slowScroller = SlowScroller(context)
            // Answer row 2 is scrolled to at adapter position 3, because the header occupies
            // position 0.
            slowScroller.targetPosition = itemPosition + 1
            layoutManager.startSmoothScroll(slowScroller)
        }
    }

    private fun buildTopSectionAdapter(): MicroMatrixTopSectionAdapter {
        val introduction: String = arguments?.getString(INTRODUCTION_KEY).orEmpty()
        val title: String = arguments?.getString(TITLE_KEY).orEmpty()
        // Only mandatory questions get a label; a missing or empty argument falls back to the
        // default string, and optional questions pass null.
        val answerRequiredLabel =
            if (surveyPoint.isMandatory) {
                arguments
                    ?.getString(ANSWER_REQUIRED_LABEL_KEY)
                    .ifNullOrEmpty(getString(R.string.talsano_answer_required_label))
            } else {
                null
            }

        return MicroMatrixTopSectionAdapter(
            introduction = introduction,
            title = title,
            answerRequiredLabel = answerRequiredLabel,
            colorScheme = colorScheme,
        )
    }

    private fun updateValidationState() {
        contentListener?.notifyContentValidationStateUpdate(getCurrentValidationState())
    }

    private fun getCurrentValidationState(): QuestionValidationState {
        // Without an adapter, validation is built over an empty row list.
        val answerItems = answerAdapter?.items.orEmpty()
        return QuestionValidationStateBuilder.buildMatrixValidationState(
            settings = surveyPointSettings,
            answerItems = answerItems,
        )
    }

    override fun validateAnswer(): Boolean = getCurrentValidationState().isSuccess

    override fun getAnswer(): List<SurveyAnswer> {
        // All or nothing: if any row still lacks a selected column, no answers are returned at
        // all.
        if (!areAllAnswersProvided()) return emptyList()
        val items = answerAdapter?.items.orEmpty()
        return items
            .filter { it.selectedColumn != null }
            .map { item ->
                val selectedColumn = checkNotNull(item.selectedColumn)
                SurveyAnswer().apply {
                    questionAnswerId = item.id
                    // The answer content is the selected column id as a string, for example column
                    // id 7 becomes "7".
                    content = selectedColumn.id.toString()
                    // The comment is sent only when it is non-blank and the row allows comments;
                    // otherwise it is null.
                    comment = selectedColumn.comment.takeUnless { it.isNullOrBlank() || !item.isCommentAvailable }
                    matrixGroupName = item.title
                    matrixColumnName = selectedColumn.name
                }
            }
    }

    /**
     * The == true turns a missing adapter into false, while an empty row list gives true because
     * all() on an empty list is true.
     */
    private fun areAllAnswersProvided(): Boolean =
        answerAdapter?.items?.all {
            it.selectedColumn != null
        } == true

    private fun setupScrollOnCommentFocus() {
        val contentView = requireView()
        // restoreCommentFocus runs each time the keyboard finishes its show animation over this
        // view.
        TalsanoViewUtils.observeShowKeyboardAnimationEnd(targetView = contentView) {
            restoreCommentFocus()
        }
    }

    private fun clearCommentFieldFocus() {
        // Returns early, keeping itemOfLastFocusedComment, when there is no focused row or that
        // row's holder is not currently laid out.
        val commentField =
            itemOfLastFocusedComment?.let { findCommentFieldForSelectedColumn(it) }
                ?: return
        commentField.clearInputFocus()
        itemOfLastFocusedComment = null
    }

    private fun restoreCommentFocus() {
        val commentField =
            itemOfLastFocusedComment?.let { findCommentFieldForSelectedColumn(it) }
                ?: return
        // Scrolls only when the row is still expanded and its field is attached, so a collapsed or
        // recycled row is ignored.
        if (itemOfLastFocusedComment?.isExpanded == true && commentField.isAttachedToWindow) {
            commentField.scrollTo()
        }
    }

    private fun findCommentFieldForSelectedColumn(answerItem: MicroMatrixAnswerItem): MicroTalsanoCommentField? {
        val answerItems = answerAdapter?.items ?: return null
        // indexOf compares by equals; a row not in the list gives -1, which maps to position 0,
        // the header.
        val answerItemPosition = answerItems.indexOf(answerItem)

        // We have single top section item before the list of the answers
        val commentRecyclerValuePosition = answerItemPosition + 1

        // Returns null for rows that are off screen or not yet laid out, and also when the holder
        // at that position is not an answer holder.
        return recyclerView
            .findViewHolderForAdapterPosition(commentRecyclerValuePosition)
            ?.let { it as? MicroMatrixAnswerViewHolder }
            ?.selectedItemCommentField
    }

    override fun onStop() {
        super.onStop()
        // State is saved on every stop, not only when the fragment is finishing.
        saveUiState()
    }

    private fun saveUiState() {
        val savedState = Bundle()
        // Without an adapter an empty bundle is saved, replacing any state stored earlier for this
        // point.
        answerAdapter?.items?.let { answerItems ->
            savedState.putParcelableArrayList(ANSWER_ITEMS_KEY, ArrayList(answerItems))
        }
        surveyViewModel.savePointState(surveyPoint.id, savedState)
    }

    /**
     * Stores each value under the companion keys that setupList, buildAnswerItems and
     * buildTopSectionAdapter read back.
     */
    object Factory {
        @JvmStatic
        fun newInstance(
            surveyPoint: SurveyQuestionSurveyPoint,
            introduction: String,
            title: String,
            answerRequiredLabel: String,
            commentHint: String,
        ) = MicroQuestionMatrixFragment().apply {
            arguments =
                Bundle().apply {
                    putParcelable(SURVEY_POINT_KEY, surveyPoint)
                    putString(INTRODUCTION_KEY, introduction)
                    putString(TITLE_KEY, title)
                    putString(ANSWER_REQUIRED_LABEL_KEY, answerRequiredLabel)
                    putString(COMMENT_HINT, commentHint)
                }
        }
    }

    companion object {
        private const val SURVEY_POINT_KEY = "SURVEY_POINT"
        private const val INTRODUCTION_KEY = "INTRODUCTION"
        private const val TITLE_KEY = "TITLE"
        private const val ANSWER_ITEMS_KEY = "ANSWER_ITEMS"
        private const val ANSWER_REQUIRED_LABEL_KEY = "ANSWER_REQUIRED_LABEL"
        private const val COMMENT_HINT = "COMMENT_HINT"
        /**
         * Milliseconds to wait after a row expands before the smooth scroll starts.
         */
        private const val SCROLL_ANIM_DELAY = 400L
    }
}
