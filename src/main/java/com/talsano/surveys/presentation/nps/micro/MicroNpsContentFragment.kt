/*
 * Shows an NPS question in the micro survey style: a RecyclerView of score options, two side
 * labels and an optional comment field. bindData restores the answer and comment saved for this
 * survey point in surveyViewModel and passes them, with the views, to MicroNpsContentPresenter for
 * rendering. Item clicks reach onAnswerSelected through the adapter callback, which is set in
 * onStart and cleared in onStop; onStop also writes the current selection and comment back to
 * surveyViewModel. Each selection or comment edit rebuilds the validation state and reports it
 * through contentListener.
 */
package com.talsano.surveys.presentation.nps.micro

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.nps.NpsContentFragment
import com.talsano.surveys.presentation.nps.micro.adapters.BaseNpsAdapter
import com.talsano.surveys.utils.QuestionValidationStateBuilder
import com.talsano.surveys.utils.ScreenUtils
import com.talsano.surveys.utils.extensions.ifNullOrEmpty
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument
import com.talsano.surveys.widgets.MicroTalsanoCommentField
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MicroNpsContentFragment : NpsContentFragment<MicroColorScheme>() {

    /**
     * Lazy, so the argument is read on first use, after Factory.newInstance has attached the
     * arguments bundle.
     */
    private val surveyPoint: SurveyNpsSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT)
    }

    internal lateinit var commentField: MicroTalsanoCommentField

    private lateinit var recyclerView: RecyclerView
    private lateinit var leftDescriptionTextView: TextView
    private lateinit var rightDescriptionTextView: TextView

    private lateinit var colorScheme: MicroColorScheme

    /**
     * Holds the comment text for validation, answer building and state saving, instead of reading
     * it from the widget; set from saved state in bindData and by onCommentChanged.
     */
    private var commentFieldText = ""

    /**
     * Looked up on every access, so it is null while the RecyclerView has no adapter or one that
     * is not a BaseNpsAdapter; every caller uses safe calls and does nothing in that case.
     */
    private val adapter
        get() = recyclerView.adapter as? BaseNpsAdapter<*>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_micro_nps, container, false)
    }

    override fun onStart() {
        super.onStart()
        adapter?.onNpsItemClick = this::onAnswerSelected
    }

    override fun findViews(view: View) {
        recyclerView = view.findViewById(R.id.fragment_micro_nps_recycler)
        leftDescriptionTextView = view.findViewById(R.id.fragment_micro_nps_label_left)
        rightDescriptionTextView = view.findViewById(R.id.fragment_micro_nps_label_right)
        commentField = view.findViewById(R.id.fragment_micro_nps_comment_field)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
    }

    override fun bindData() {
        // Restores what saveUiState stored for this point id, so a selection and comment survive
        // the fragment being stopped and rebuilt.
        val savedPointState = surveyViewModel.restorePointState(surveyPoint.id)
        val savedSelectedAnswer = restoreSelectedAnswer(savedPointState)
        commentFieldText = restoreComment(savedPointState)

        val screenWidth = ScreenUtils.getScreenWidth(requireActivity().windowManager)
        val commentHint = requireArguments().getString(COMMENT_HINT).ifNullOrEmpty(
            getString(R.string.talsano_input_text_placeholder)
        )

        MicroNpsContentPresenter(
            requireContext(),
            recyclerView,
            leftDescriptionTextView,
            rightDescriptionTextView,
            commentField,
            this::onCommentChanged
        ).bindData(
            MicroNpsContentPresenter.BindingData(
                surveyPoint.settings,
                savedSelectedAnswer,
                commentFieldText,
                commentHint,
                colorScheme,
                screenWidth
            )
        )

        // Reports the state right after binding, so a restored selection or comment counts before
        // any new input.
        updateValidationState()
    }

    private fun restoreSelectedAnswer(savedState: Bundle?): TalsanoNpsAnswerOption? = savedState
        ?.takeIf { it.containsKey(SELECTED_ANSWER) }
        ?.let {
            // From API 33 the typed getSerializable is used; older versions fall back to the
            // deprecated call with a safe cast, so a value of another type gives null instead of
            // throwing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return@let it.getSerializable(
                    SELECTED_ANSWER, TalsanoNpsAnswerOption::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                return@let it.getSerializable(SELECTED_ANSWER) as? TalsanoNpsAnswerOption
            }
        }

    private fun restoreComment(savedState: Bundle?): String =
        savedState?.getString(COMMENT_FIELD_TEXT) ?: ""

    /**
     * Called from an adapter click: it reveals the comment field when comments are enabled,
     * refreshes validation and then forwards the built answer.
     */
    fun onAnswerSelected(answerOption: TalsanoNpsAnswerOption) {
        if (isCommentAvailable()) {
            showCommentField()
        }

        updateValidationState()

        val answer = buildSurveyAnswer(answerOption)
        // The flag is true only when comments are off, e.g. addComment false gives true and
        // addComment true gives false.
        contentListener.onSingleChoiceAnswerSelected(answer, !isCommentAvailable())
    }

    /**
     * addComment is nullable, so null counts as comments off.
     */
    private fun isCommentAvailable() = surveyPoint.settings.addComment == true

    fun onCommentChanged(text: String) {
        commentFieldText = text
        updateValidationState()
    }

    /**
     * Runs in the view lifecycle scope, so the pending delay and scroll are cancelled when the
     * view is destroyed.
     */
    private fun showCommentField(): Job {
        return viewLifecycleOwner.lifecycleScope.launch {
            commentField.visibility = View.VISIBLE
            commentField.clearInputFocus()

            // Waits SHOW_COMMENT_DELAY before scrolling to the newly visible field.
            delay(SHOW_COMMENT_DELAY)

            // Scrolls at once only when the field is laid out with no pending layout; otherwise it
            // waits for the next layout pass.
            if (ViewCompat.isLaidOut(commentField) && !commentField.isLayoutRequested) {
                commentField.scrollTo()
            } else {
                commentField.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View, left: Int, top: Int, right: Int,
                        bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removes itself first so the scroll happens once, not on every later
                        // layout change.
                        view.removeOnLayoutChangeListener(this)
                        commentField.scrollTo()
                    }
                })
            }
        }
    }

    private fun updateValidationState() {
        contentListener.notifyContentValidationStateUpdate(getCurrentValidationState())
    }

    /**
     * Whitespace-only comment text counts as no comment here.
     */
    private fun getCurrentValidationState() = QuestionValidationStateBuilder.buildNpsValidationState(
        surveyPoint.settings,
        adapter?.selectedAnswer != null,
        !commentFieldText.isBlank()
    )

    /**
     * Uses the same state that updateValidationState reports, so the two cannot disagree.
     */
    override fun validateAnswer(): Boolean = getCurrentValidationState().isSuccess

    /**
     * Gives an empty list when no adapter or no selection exists, otherwise exactly one answer.
     */
    override fun getAnswer(): List<SurveyAnswer> = adapter
        ?.selectedAnswer
        ?.let { listOf(buildSurveyAnswer(it)) }
        .orEmpty()

    private fun buildSurveyAnswer(answerOption: TalsanoNpsAnswerOption): SurveyAnswer {
        // The comment is dropped when blank or when comments are off: "  " gives null, and "Great"
        // with addComment false also gives null.
        val comment = if (commentFieldText.isBlank()) null
        else if (!isCommentAvailable()) null
        else commentFieldText

        return SurveyAnswer().apply {
            // The option value fills all three fields, e.g. value 9 gives content "9", answer "9"
            // and answerId 9L.
            this.content = answerOption.value.toString()
            this.answer = answerOption.value.toString()
            this.answerId = answerOption.value.toLong()
            this.comment = comment
        }
    }

    override fun onStop() {
        super.onStop()
        // Saved before the click callback is cleared.
        saveUiState()
        adapter?.onNpsItemClick = null
    }

    private fun saveUiState() {
        val uiStateBundle = Bundle()

        // The key is written only when a selection exists, so restoreSelectedAnswer's containsKey
        // check returns null otherwise.
        adapter?.selectedAnswer?.let {
            uiStateBundle.putSerializable(SELECTED_ANSWER, it)
        }

        // The comment is always stored, even when empty.
        uiStateBundle.putString(COMMENT_FIELD_TEXT, commentFieldText)

        surveyViewModel.savePointState(surveyPoint.id, uiStateBundle)
    }

    companion object {
        private const val SURVEY_POINT = "SURVEY_POINT"
        private const val COMMENT_HINT = "COMMENT_HINT"

        private const val SELECTED_ANSWER = "SELECTED_ANSWER"
        private const val COMMENT_FIELD_TEXT = "COMMENT_FIELD_TEXT"

        /**
         * Milliseconds, used by delay in showCommentField.
         */
        private const val SHOW_COMMENT_DELAY = 250L
    }

    /**
     * Puts the survey point and comment hint into the arguments bundle under the keys that
     * surveyPoint and bindData read back.
     */
    object Factory {
        @JvmStatic
        fun newInstance(
            surveyPoint: SurveyNpsSurveyPoint,
            commentHint: String
        ): MicroNpsContentFragment {
            val microNpsContentFragment = MicroNpsContentFragment()
            microNpsContentFragment.arguments = Bundle().apply {
                putParcelable(SURVEY_POINT, surveyPoint)
                putString(COMMENT_HINT, commentHint)
            }
            return microNpsContentFragment
        }
    }
}
