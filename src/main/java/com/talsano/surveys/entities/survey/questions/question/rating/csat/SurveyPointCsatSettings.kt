/*
 * Range logic of a CSAT question, read by SurveyLogic: the first range that holds the answer id
 * picks the next point.
 */
package com.talsano.surveys.entities.survey.questions.question.rating.csat

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.questions.question.rating.RangeLogic
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyPointCsatSettings(
    val logic: List<RangeLogic>?
) : SurveyQuestionPointSettings
