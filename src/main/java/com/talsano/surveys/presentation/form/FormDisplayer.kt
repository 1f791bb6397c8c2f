/*
 * Displays a form point. Its content fragment comes from the design factory's form creator, and
 * submitted answers become an action carrying this point's id and no next point.
 */
package com.talsano.surveys.presentation.form

import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.ContentFragment
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

class FormDisplayer(surveyPoint: SurveyFormSurveyPoint, displayEngine: DisplayEngine) :
    SurveyPointDisplayer<SurveyFormSurveyPoint>(surveyPoint, displayEngine) {

    override fun getDisplayConfiguration() = DisplayConfiguration(true)

    override fun prepareContentFragment(): ContentFragment<*> = designFactory.createFormFragment(surveyPoint)

    /**
     * At least one answer, an empty one included; no logic: the survey goes on in order.
     */
    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // The list is kept whole, unlike the NPS and date displayers, which accept exactly one
        // answer.
        require(answers.isNotEmpty()) { "The answers list must contain at least one item, even if it's an empty answer." }
        return SurveyAnswerAction(answers, null, surveyPoint.id)
    }
}
