/*
 * Result of validating a point's content; it enables or disables submit.
 */
package com.talsano.surveys.entities.models

data class QuestionValidationState(
    val isSuccess: Boolean
)
