package com.talsano.surveys.presentation.base

import com.talsano.surveys.entities.models.MatrixAnswer
import com.talsano.surveys.entities.survey.questions.question.matrix.MatrixLogic
import com.talsano.surveys.entities.survey.questions.question.rating.RangeLogic

/** Picks the point an answer leads to; null: none is set, the survey goes on in order. */
class SurveyLogic {
    fun getRangeQuestionNextPointId(answerId: Long?, logic: List<RangeLogic>): Long? =
        answerId?.let { id -> logic.firstOrNull { id in it.from..it.to }?.nextPointId }

    fun getMatrixQuestionNextPointId(answers: List<MatrixAnswer>, logic: MatrixLogic): Long? =
        logic.conditions.firstOrNull { condition ->
            answers.any { it.answerId == condition.answerId && it.columnId == condition.columnId }
        }?.nextPointId
}
