/*
 * Range logic of a shape rating question; the first range that includes the answer id gives the
 * next point through SurveyLogic.
 */
package com.talsano.surveys.entities.survey.questions.question.rating.shape

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.questions.question.rating.RangeLogic
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyPointShapeSettings(
    val logic: List<RangeLogic>?
) : SurveyQuestionPointSettings
