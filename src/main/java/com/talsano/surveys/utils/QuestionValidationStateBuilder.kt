package com.talsano.surveys.utils

import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.presentation.question.matrix.micro.MicroMatrixAnswerItem

object QuestionValidationStateBuilder {
    fun buildNpsValidationState(
        settings: SurveyNpsPointSettings,
        isAnswerSelected: Boolean,
        isCommentEntered: Boolean
    ) = QuestionValidationState(
        (isAnswerSelected || !settings.isMandatory) &&
            (isCommentEntered || !(settings.isCommentMandatory && settings.addComment == true))
    )

    /** Every row needs a column: a partial matrix gives no answer. */
    fun buildMatrixValidationState(
        settings: SurveyPointMatrixSettings,
        answerItems: List<MicroMatrixAnswerItem>
    ) = QuestionValidationState(
        answerItems.all { item -> settings.scale.any { it.id == item.selectedColumnId } }
    )

    fun buildTextValidationState(isMandatory: Boolean, enteredText: Boolean) =
        QuestionValidationState(enteredText || !isMandatory)
}
