/*
 * Lists the point's options through a QuestionSingleAdapter in a RecyclerView and builds the
 * answer from whichever single option the adapter holds as picked. The adapter is created in
 * applyColorScheme and attached in bindData. applyColorScheme must therefore come first, before
 * bindData, validateAnswer and getAnswer, which all read the lateinit adapter.
 */
package com.talsano.surveys.presentation.question.shape.micro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.question.QuestionOptionsShuffler
import com.talsano.surveys.presentation.question.shape.ShapeContentFragment
import com.talsano.surveys.presentation.question.single.QuestionSingleAdapter
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument

/** The point's rating options, of which one is picked; its id is the answer. */
class MicroShapeContentFragment : ShapeContentFragment<MicroColorScheme>() {

    private val surveyPoint: SurveyQuestionSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT)
    }

    private lateinit var options: RecyclerView
    private lateinit var adapter: QuestionSingleAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_content_singlechoice, container, false)

    override fun findViews(view: View) {
        options = view.findViewById(R.id.options)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        // Every call replaces the adapter with a new one that has no pick, built from the possibly
        // shuffled options.
        adapter = QuestionSingleAdapter(QuestionOptionsShuffler.shuffleListIfNecessary(surveyPoint), colorScheme)
    }

    override fun bindData() {
        options.adapter = adapter
    }

    override fun validateAnswer(): Boolean {
        // Fails only when the point is mandatory and nothing is picked; it then shows an error and
        // returns false.
        if (surveyPoint.isMandatory && adapter.selectedItem == null) {
            errorDisplayer.displayError(requireContext(), getString(R.string.talsano_error_select_one_option))
            return false
        }
        return true
    }

    /**
     * Empty when nothing is picked; otherwise one answer, whose comment is dropped to null when it
     * is null or blank.
     */
    override fun getAnswer(): List<SurveyAnswer> = listOfNotNull(adapter.selectedItem).map {
        SurveyAnswer().apply {
            questionAnswerId = it.id
            content = it.title
            comment = it.comment?.takeIf(String::isNotBlank)
        }
    }

    object Factory {
        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint, commentHint: String) = MicroShapeContentFragment().apply {
            arguments = Bundle().apply {
                putParcelable(SURVEY_POINT, surveyPoint)
                putString(COMMENT_HINT, commentHint)
            }
        }
    }

    private companion object {
        const val SURVEY_POINT = "SURVEY_POINT"
        const val COMMENT_HINT = "COMMENT_HINT"
    }
}
