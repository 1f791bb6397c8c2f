/*
 * Shows a shape rating question and turns its answer into the next step of the survey.
 * designFactory builds the content fragment from the point and surveyMessages. resolveAnswerAction
 * wraps the single answer in a SurveyAnswerAction with the next point id and this point's id. The
 * next id comes from surveyLogic.getRangeQuestionNextPointId, which is fed the answer's
 * questionAnswerId and the logic rules of the shape settings.
 */
package com.talsano.surveys.presentation.question.shape

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.shape.SurveyPointShapeSettings
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

class QuestionShapeDisplayer constructor(
    surveyPoint: SurveyQuestionSurveyPoint,
    displayEngine: DisplayEngine
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {
    override fun prepareContentFragment(): ShapeContentFragment<out ColorScheme> {
        return designFactory.createShapeContentFragment(
            surveyPoint as SurveyQuestionSurveyPoint,
            surveyMessages
        )
    }

    override fun getDisplayConfiguration(): DisplayConfiguration {
        return DisplayConfiguration(true)
    }

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // A list with zero or several answers throws IllegalArgumentException. An unanswered
        // question must still be sent as one empty answer.
        require(answers.size == 1) { "The answers list must contain exactly one item, even if it's an empty answer." }

        val answer = answers.first()

        return SurveyAnswerAction(
            answer,
            resolveNextSurveyPointId(answer.questionAnswerId),
            (surveyPoint as SurveyQuestionSurveyPoint).id
        )
    }

    /**
     * The settings cast throws ClassCastException unless they are SurveyPointShapeSettings. A null
     * answerId is forwarded as is, and missing logic is replaced by an empty list.
     */
    private fun resolveNextSurveyPointId(answerId: Long?): Long? {
        val settings = (surveyPoint as SurveyQuestionSurveyPoint).settings as SurveyPointShapeSettings
        return displayEngine.surveyLogic.getRangeQuestionNextPointId(
            answerId,
            settings.logic ?: emptyList()
        )
    }
}
