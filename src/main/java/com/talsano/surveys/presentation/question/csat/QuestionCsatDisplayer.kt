/*
 * Turns a single CSAT answer into a survey action that names the answered point and the next
 * point, and supplies the CSAT content fragment. The next point comes from the survey logic's
 * range lookup, fed with the answer's questionAnswerId and the CSAT settings' logic rules.
 */
package com.talsano.surveys.presentation.question.csat

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.csat.SurveyPointCsatSettings
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.ContentFragment
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

internal class QuestionCsatDisplayer(
    surveyPoint: SurveyQuestionSurveyPoint,
    displayEngine: DisplayEngine
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    /**
     * Overrides the base configuration only by setting closesSurveyCompletely.
     */
    override fun getDisplayConfiguration() = DisplayConfiguration(closesSurveyCompletely = true)

    /**
     * Any list size other than one throws before anything is resolved, so an empty answer still
     * has to arrive as a one-item list.
     */
    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        if (answers.size != 1)
            throw IllegalArgumentException("The answers list must contain exactly one item, even if it's an empty answer.")

        val answer = answers.first()

        return SurveyAnswerAction(
            surveyAnswer = answer,
            nextPointId = resolveNextSurveyPointId(answer.questionAnswerId),
            surveyPointId = (surveyPoint as SurveyQuestionSurveyPoint).id,
        )
    }

    /**
     * Resolves the next survey point ID for the [answerId] using the range logic
     * of the CSAT settings.
     */
    private fun resolveNextSurveyPointId(answerId: Long?): Long? =
        displayEngine.surveyLogic.getRangeQuestionNextPointId(
            answerId = answerId,
            logic = ((surveyPoint as SurveyQuestionSurveyPoint).settings as SurveyPointCsatSettings).logic
                ?: emptyList(),
        )

    /**
     * Passes this point and the displayer's surveyMessages to designFactory to build the CSAT
     * content fragment.
     */
    override fun prepareContentFragment(): ContentFragment<*> =
        designFactory.createCsatContentFragment(
            surveyPoint as SurveyQuestionSurveyPoint,
            surveyMessages
        )
}
