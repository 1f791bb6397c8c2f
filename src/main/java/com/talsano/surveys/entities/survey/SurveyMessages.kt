/*
 * Survey-wide texts: the text input placeholder and the answer-required label, both optional.
 */
package com.talsano.surveys.entities.survey

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyMessages(
    val inputTextPlaceholder: String?,
    val answerRequiredText: String?
) : Parcelable
