package com.talsano.surveys.entities.survey.questions.question.matrix

import android.os.Parcelable
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import kotlinx.parcelize.Parcelize

/** The columns ([scale]) every row is answered with. */
@Parcelize
data class SurveyPointMatrixSettings(
    val logic: MatrixLogic,
    val commentLabel: String?,
    val scale: List<MatrixColumn>
) : SurveyQuestionPointSettings

@Parcelize
data class MatrixColumn(
    val id: Long,
    val name: String
) : Parcelable

/** The first condition met by an answer (row [answerId] given column [columnId]) picks the next point. */
@Parcelize
data class MatrixLogic(
    val conditions: List<Condition> = emptyList()
) : Parcelable {
    @Parcelize
    data class Condition(val answerId: Long, val columnId: Long, val nextPointId: Long) : Parcelable
}
