/*
 * NPS point settings; SurveyNpsSurveyPoint reports this isMandatory as its own, and the optional
 * comment has a separate requirement flag.
 */
package com.talsano.surveys.entities.survey.questions.nps

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyNpsPointSettings(
    val answersLayout: AnswerLayout?,
    val textOnTheLeft: String?,
    val textOnTheRight: String?,
    val commentLabel: String?,
    val addComment: Boolean?,
    val isMandatory: Boolean = false,
    val isCommentMandatory: Boolean = false
) : Parcelable
