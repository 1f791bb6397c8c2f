package com.talsano.surveys.entities.survey

import android.os.Parcelable
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import kotlinx.parcelize.Parcelize

/** A survey as shown: its points in order, their colours and texts. */
@Parcelize
data class Survey(
    val id: String,
    val points: List<SurveyPoint>,
    val colorScheme: MicroColorScheme,
    val messages: SurveyMessages,
    val poweredByUrl: String? = null
) : Parcelable
