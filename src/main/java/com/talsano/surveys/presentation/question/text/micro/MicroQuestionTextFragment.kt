/*
 * Shows one free-text survey question in the micro theme and turns what the user types into an
 * answer. The inherited hooks inflate the layout, look up the input widget, apply the color scheme
 * and bind data; bindData uses the lateinit widget, so findViews must run first. Every edit
 * updates inputText and sends a fresh validation state to the content listener, and validateAnswer
 * and getAnswer read that same field. When the fragment stops, the text is saved in the view model
 * under the survey point's id, which is where bindData restores it from.
 */
package com.talsano.surveys.presentation.question.text.micro

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.question.text.QuestionTextFragment
import com.talsano.surveys.utils.QuestionValidationStateBuilder
import com.talsano.surveys.utils.extensions.ifNullOrEmpty
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument
import com.talsano.surveys.widgets.MicroTalsanoTextInput

class MicroQuestionTextFragment : QuestionTextFragment<MicroColorScheme>() {

    /**
     * Assigned in findViews; any earlier use throws UninitializedPropertyAccessException.
     */
    private lateinit var inputTextView: MicroTalsanoTextInput
    /**
     * Read from the arguments on first use, so the fragment must have been built through
     * Factory.newInstance or this lookup has nothing to find.
     */
    private val surveyPoint: SurveyQuestionSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT)
    }
    /**
     * Holds the current text for validation, answer building and saving; it starts empty and
     * bindData replaces it with any restored value.
     */
    private var inputText: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_micro_question_text, container, false)
    }

    override fun findViews(view: View) {
        inputTextView = view.findViewById(R.id.fragment_micro_question_text_input)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        inputTextView.applyColorScheme(colorScheme)
    }

    override fun bindData() {
        // When nothing was saved for this point, restoreInputText turns the missing bundle into an
        // empty string.
        inputText = restoreInputText(surveyViewModel.restorePointState(surveyPoint.id))
        // The callback keeps inputText in step with the widget, so validation always sees the
        // latest text.
        inputTextView.bindTextInput(inputText) { text ->
            inputText = text
            updateValidationState()
        }
        val textPlaceholder = requireArguments().getString(TEXT_PLACEHOLDER)
        val defaultPlaceholder = getString(R.string.talsano_input_text_placeholder)
        // A null or empty placeholder argument falls back to the default string resource; for
        // example, passing "" shows the default hint.
        val inputTextPlaceholder = textPlaceholder.ifNullOrEmpty(defaultPlaceholder)
        inputTextView.setInputHint(inputTextPlaceholder)
        inputTextView.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        inputTextView.clearInputFocus()
        // Sends the starting state once before any edit, so a restored non-blank text is reported
        // as entered at once.
        updateValidationState()
    }

    private fun restoreInputText(savedState: Bundle?): String {
        // A missing bundle and a missing key both give "".
        return savedState?.getString(INPUT_TEXT).orEmpty()
    }

    private fun updateValidationState() {
        contentListener?.notifyContentValidationStateUpdate(currentValidationState)
    }

    /**
     * Recomputed on every read; whitespace-only text such as "   " counts as not entered, so a
     * mandatory question fails.
     */
    private val currentValidationState: QuestionValidationState
        get() = QuestionValidationStateBuilder.buildTextValidationState(
            isMandatory = surveyPoint.isMandatory,
            enteredText = inputText.isNotBlank(),
        )

    override fun validateAnswer() = currentValidationState.isSuccess

    override fun getAnswer(): List<SurveyAnswer> {
        // Blank input gives no answer at all rather than a whitespace answer; for "  " the list is
        // empty.
        if (inputText.isBlank()) {
            return emptyList()
        }
        return listOf(
            SurveyAnswer().apply {
                // Content and answer both carry the same untrimmed text.
                this.content = inputText
                this.answer = inputText
            },
        )
    }

    override fun onStop() {
        super.onStop()
        // Saving here means the text is stored whenever the fragment leaves the screen, not only
        // on configuration change.
        saveUiState()
    }

    private fun saveUiState() {
        surveyViewModel.savePointState(
            surveyPoint.id,
            Bundle().apply {
                // The key must match the one restoreInputText reads.
                putString(INPUT_TEXT, inputText)
            },
        )
    }

    /**
     * Puts the survey point and placeholder into the arguments that surveyPoint and bindData later
     * read.
     */
    object Factory {

        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint, textPlaceholder: String) = MicroQuestionTextFragment().apply {
            arguments = Bundle().apply {
                putParcelable(SURVEY_POINT, surveyPoint)
                putString(TEXT_PLACEHOLDER, textPlaceholder)
            }
        }
    }

    companion object {

        /**
         * Bundle keys shared by the factory and the reads in this class.
         */
        private const val SURVEY_POINT = "SURVEY_POINT"
        private const val TEXT_PLACEHOLDER = "TEXT_PLACEHOLDER"
        private const val INPUT_TEXT = "INPUT_TEXT"
    }
}
