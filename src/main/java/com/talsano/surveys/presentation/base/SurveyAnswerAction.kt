package com.talsano.surveys.presentation.base

import com.talsano.surveys.infrastructure.network.SurveyAnswer

/** The answers given on point [surveyPointId], and the point they lead to (null: the next one). */
class SurveyAnswerAction(
    val answers: List<SurveyAnswer>,
    val nextPointId: Long?,
    val surveyPointId: Long
) {
    constructor(surveyAnswer: SurveyAnswer, nextPointId: Long?, surveyPointId: Long) :
        this(listOf(surveyAnswer), nextPointId, surveyPointId)
}
