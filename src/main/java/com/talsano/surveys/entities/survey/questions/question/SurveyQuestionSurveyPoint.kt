package com.talsano.surveys.entities.survey.questions.question

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import kotlinx.parcelize.Parcelize

/**
 * A question; [answerType] names its kind ("single", "multiple", "text", "date", "smiley_scale",
 * "csat", "numerical", "shape" or "matrix"), and [settings] are of that kind, if it has any.
 */
@Parcelize
data class SurveyQuestionSurveyPoint(
    override val id: Long,
    override val title: String?,
    override val introduction: String?,
    val answerType: String,
    override val isMandatory: Boolean,
    val answers: List<QuestionPointAnswer>,
    val randomizeAnswers: Boolean = false,
    val settings: SurveyQuestionPointSettings? = null
) : SurveyPoint()
