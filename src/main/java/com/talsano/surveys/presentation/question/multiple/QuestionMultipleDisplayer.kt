/*
 * Builds the multiple-answer content fragment from the point and survey messages through the
 * inherited designFactory. It then turns the fragment's answers into a SurveyAnswerAction tied to
 * the point's id.
 */
package com.talsano.surveys.presentation.question.multiple

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.ContentFragment
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

class QuestionMultipleDisplayer(surveyPoint: SurveyQuestionSurveyPoint, displayEngine: DisplayEngine) :
    SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    override fun getDisplayConfiguration() = DisplayConfiguration(true)

    override fun prepareContentFragment(): ContentFragment<*> = designFactory.createMultipleQuestionFragment(surveyPoint, surveyMessages)

    /**
     * At least one answer, an empty one included; no logic: the survey goes on in order.
     */
    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // An empty list throws IllegalArgumentException. Any non-empty list is passed on whole,
        // unlike the single-answer displayers, which pass only the first answer.
        require(answers.isNotEmpty()) { "The answers list must contain at least one item, even if it's an empty answer." }
        return SurveyAnswerAction(answers, null, surveyPoint.id)
    }
}
