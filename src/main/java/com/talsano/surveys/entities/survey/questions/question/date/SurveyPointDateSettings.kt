/*
 * Settings of a date question: whether a comment may be added, and its label, both optional.
 */
package com.talsano.surveys.entities.survey.questions.question.date

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyPointDateSettings(
    val commentLabel: String?,
    val addComment: Boolean?
) : SurveyQuestionPointSettings
