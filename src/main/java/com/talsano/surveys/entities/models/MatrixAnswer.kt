package com.talsano.surveys.entities.models

import com.talsano.surveys.infrastructure.network.SurveyAnswer

/** A matrix row ([answerId]) and the column chosen for it. */
data class MatrixAnswer(
    val answerId: Long?,
    val columnId: Long?
) {
    companion object {
        fun fromRawAnswers(answers: List<SurveyAnswer>): List<MatrixAnswer> =
            answers.map { MatrixAnswer(it.questionAnswerId, it.content?.toLongOrNull()) }
    }
}
