/*
 * Range logic of a numerical question; SurveyLogic takes the first range containing the answer id
 * to choose the next point.
 */
package com.talsano.surveys.entities.survey.questions.question.rating.numerical

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.questions.question.rating.RangeLogic
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyPointNumericalSettings(
    val logic: List<RangeLogic>?
) : SurveyQuestionPointSettings
