/*
 * An NPS page; unlike the other point kinds, it keeps its mandatory flag inside its settings.
 */
package com.talsano.surveys.entities.survey.questions.nps

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyNpsSurveyPoint(
    override val id: Long,
    override val title: String?,
    override val introduction: String?,
    val settings: SurveyNpsPointSettings
) : SurveyPoint() {
    /**
     * Delegates to settings so the flag has one source, which defaults to false.
     */
    override val isMandatory: Boolean
        get() = settings.isMandatory
}
