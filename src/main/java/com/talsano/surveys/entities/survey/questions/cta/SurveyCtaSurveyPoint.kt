package com.talsano.surveys.entities.survey.questions.cta

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import kotlinx.parcelize.Parcelize

/** A call to action: its title and introduction, and a button. */
@Parcelize
data class SurveyCtaSurveyPoint(
    override val id: Long,
    override val title: String?,
    override val introduction: String?,
    val buttonText: String?,
    override val isMandatory: Boolean = false
) : SurveyPoint()
