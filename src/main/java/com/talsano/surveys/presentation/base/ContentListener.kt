package com.talsano.surveys.presentation.base

import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.infrastructure.network.SurveyAnswer

/** What a point's content tells the point while it is answered. */
interface ContentListener {
    fun notifyContentValidationStateUpdate(state: QuestionValidationState)

    /** [submit]: the answer is complete and is sent at once. */
    fun onSingleChoiceAnswerSelected(answer: SurveyAnswer, submit: Boolean)
}
