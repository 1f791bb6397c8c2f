package com.talsano.surveys.presentation.question

import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint

object QuestionOptionsShuffler {
    /** The point's options, in a new random order each call when it asks for that. */
    @JvmStatic
    fun shuffleListIfNecessary(surveyPoint: SurveyQuestionSurveyPoint): List<QuestionPointAnswer> =
        if (surveyPoint.randomizeAnswers) surveyPoint.answers.shuffled() else surveyPoint.answers
}
