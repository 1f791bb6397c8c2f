/*
 * Connects a matrix survey question to the display engine: it builds the question's fragment and
 * decides where the survey goes after it is answered. prepareContentFragment resolves
 * recalled-text tags in the introduction and title, using empty text when the result is null,
 * before asking the design factory for the fragment. resolveAnswerAction bundles the answers with
 * the next point id and this point's id.
 */
package com.talsano.surveys.presentation.question.matrix

import com.talsano.surveys.entities.models.MatrixAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

class QuestionMatrixDisplayer(surveyPoint: SurveyQuestionSurveyPoint, displayEngine: DisplayEngine) :
    SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    override fun getDisplayConfiguration(): DisplayConfiguration {
        return DisplayConfiguration(true)
    }

    override fun prepareContentFragment(): QuestionMatrixFragment<out ColorScheme> {
        val introduction = displayEngine.textRecallingManager.replaceTags(surveyPoint.introduction).orEmpty()
        val title = displayEngine.textRecallingManager.replaceTags(surveyPoint.title).orEmpty()
        return designFactory.createMatrixQuestionFragment(surveyPoint, introduction, title, surveyMessages)
    }

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // Callers must pass at least one answer; an unanswered matrix is expected as an empty
        // answer item, not an empty list.
        if (answers.isEmpty()) {
            throw IllegalArgumentException("The answers list must contain at least one item, even if it's an empty answer.")
        }

        return SurveyAnswerAction(
            answers,
            resolveNextQuestionId(answers),
            surveyPoint.id
        )
    }

    private fun resolveNextQuestionId(surveyAnswers: List<SurveyAnswer>): Long? {
        // Raw answers are converted to MatrixAnswer form because the matrix logic lookup works on
        // those rather than on SurveyAnswer.
        val matrixAnswers = MatrixAnswer.fromRawAnswers(surveyAnswers)
        // The cast throws ClassCastException if this point carries settings of another type. The
        // returned id may be null, as the survey logic gives it.
        val logic = (surveyPoint.settings as SurveyPointMatrixSettings).logic

        return displayEngine.surveyLogic.getMatrixQuestionNextPointId(matrixAnswers, logic)
    }
}
