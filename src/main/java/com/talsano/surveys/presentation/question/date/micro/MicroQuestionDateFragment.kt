/*
 * Shows a date picker view, with an optional comment field, for a date question. bindData restores
 * the date and comment that onStop saved through the survey view model under this point's id, so
 * leaving the point and coming back keeps its input. getAnswer always returns exactly one answer,
 * built from whatever date the view's calendar holds.
 */
package com.talsano.surveys.presentation.question.date.micro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.date.SurveyPointDateSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.question.date.QuestionDateFragment
import com.talsano.surveys.utils.extensions.ifNullOrEmpty
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The date wheels; the picked date ("yyyy-MM-dd") is the answer. */
class MicroQuestionDateFragment : QuestionDateFragment<MicroColorScheme>() {

    private val surveyPoint: SurveyQuestionSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT)
    }

    /**
     * Null when the point's settings are of another type, which turns the comment field off.
     */
    private val settings: SurveyPointDateSettings?
        get() = surveyPoint.settings as? SurveyPointDateSettings

    private lateinit var dateView: MicroDateView
    /**
     * Kept in sync by the view's comment callback, then read by getAnswer and saved in onStop.
     */
    private var comment = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MicroDateView(inflater.context)

    override fun findViews(view: View) {
        dateView = view as MicroDateView
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        dateView.applyColorScheme(colorScheme)
    }

    override fun bindData() {
        val savedState = surveyViewModel.restorePointState(surveyPoint.id)
        comment = savedState?.getString(COMMENT).orEmpty()
        // A saved state without DATE gives no selected date and leaves the view's own default. The
        // comment hint falls back to the placeholder string when the argument is null or empty.
        dateView.bindData(
            MicroDateView.BindingData(
                selectedDate = savedState?.takeIf { it.containsKey(DATE) }?.let { Date(it.getLong(DATE)) },
                isCommentAvailable = settings?.addComment == true,
                commentLabel = settings?.commentLabel.orEmpty(),
                comment = comment,
                commentHint = requireArguments().getString(COMMENT_HINT)
                    .ifNullOrEmpty(getString(R.string.talsano_input_text_placeholder))
            )
        ) { comment = it }
    }

    override fun getAnswer(): List<SurveyAnswer> = listOf(
        SurveyAnswer().apply {
            // Locale.US keeps the digits ASCII and the pattern fixed whatever the device locale.
            content = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dateView.calendar.time)
            answer = content
            // The comment is dropped when blank, or when the settings don't allow comments, even
            // if one was typed earlier.
            comment = this@MicroQuestionDateFragment.comment.takeIf { it.isNotBlank() && settings?.addComment == true }
        }
    )

    override fun onStop() {
        super.onStop()
        // Saved on every stop so bindData can restore it; the date is stored as epoch
        // milliseconds.
        surveyViewModel.savePointState(surveyPoint.id, Bundle().apply {
            putLong(DATE, dateView.calendar.timeInMillis)
            putString(COMMENT, comment)
        })
    }

    object Factory {
        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint, commentHint: String) = MicroQuestionDateFragment().apply {
            arguments = Bundle().apply {
                putParcelable(SURVEY_POINT, surveyPoint)
                putString(COMMENT_HINT, commentHint)
            }
        }
    }

    private companion object {
        const val SURVEY_POINT = "SURVEY_POINT"
        const val COMMENT_HINT = "COMMENT_HINT"
        const val DATE = "DATE"
        const val COMMENT = "COMMENT"
    }
}
