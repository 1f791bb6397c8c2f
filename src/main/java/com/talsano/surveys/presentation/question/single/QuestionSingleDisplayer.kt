/*
 * Builds the single-question content fragment through the inherited designFactory and wraps the
 * fragment's single answer in a SurveyAnswerAction tied to the point's id.
 */
package com.talsano.surveys.presentation.question.single

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.ContentFragment
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

class QuestionSingleDisplayer(surveyPoint: SurveyQuestionSurveyPoint, displayEngine: DisplayEngine) :
    SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    override fun getDisplayConfiguration() = DisplayConfiguration(true)

    override fun prepareContentFragment(): ContentFragment<*> = designFactory.createSingleQuestionFragment(surveyPoint, surveyMessages)

    /**
     * Exactly one answer, an empty one included; no logic: the survey goes on in order.
     */
    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // Zero answers, or two or more, throw IllegalArgumentException, so answers.first() never
        // sees an empty list.
        require(answers.size == 1) { "The answers list must contain exactly one item, even if it's an empty answer." }
        // Only the sole answer is passed on, not the list.
        return SurveyAnswerAction(answers.first(), null, surveyPoint.id)
    }
}
