/*
 * Shows a numerical rating question and turns its answer into the next step of the survey.
 * prepareContentFragment asks designFactory for the fragment, passing the point and
 * surveyMessages. resolveAnswerAction takes the single answer and wraps it in a SurveyAnswerAction
 * with the next point id and this point's id. The next id comes from
 * surveyLogic.getRangeQuestionNextPointId, which is fed the answer's questionAnswerId and the
 * logic rules of the numerical settings.
 */
package com.talsano.surveys.presentation.question.numerical

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

class QuestionNumericalDisplayer constructor(
    surveyPoint: SurveyQuestionSurveyPoint,
    displayEngine: DisplayEngine
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {
    override fun prepareContentFragment(): NumericalContentFragment<out ColorScheme> {
        return designFactory.createNumericalContentFragment(
            surveyPoint as SurveyQuestionSurveyPoint,
            surveyMessages
        )
    }

    override fun getDisplayConfiguration(): DisplayConfiguration {
        return DisplayConfiguration(true)
    }

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // An empty or multi-item list throws IllegalArgumentException before any lookup. A skipped
        // question must still arrive as one empty answer.
        require(answers.size == 1) { "The answers list must contain exactly one item, even if it's an empty answer." }

        val answer = answers.first()

        return SurveyAnswerAction(
            answer,
            resolveNextSurveyPointId(answer.questionAnswerId),
            (surveyPoint as SurveyQuestionSurveyPoint).id
        )
    }

    /**
     * answerId may be null and is passed on unchanged. The cast throws ClassCastException if the
     * point's settings are not SurveyPointNumericalSettings. Null logic becomes an empty list, so
     * the lookup always receives a list.
     */
    private fun resolveNextSurveyPointId(answerId: Long?): Long? {
        val settings = (surveyPoint as SurveyQuestionSurveyPoint).settings as SurveyPointNumericalSettings
        return displayEngine.surveyLogic.getRangeQuestionNextPointId(
            answerId,
            settings.logic ?: emptyList()
        )
    }

}
