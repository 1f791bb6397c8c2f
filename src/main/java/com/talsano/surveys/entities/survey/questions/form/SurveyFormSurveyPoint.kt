/*
 * A form page whose fields each carry an id and a label; being Parcelable, it travels inside the
 * Survey put in SurveyActivity's intent.
 */
package com.talsano.surveys.entities.survey.questions.form

import android.os.Parcelable
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import kotlinx.parcelize.Parcelize

/** A form: one text field for each of [fields]. */
@Parcelize
data class SurveyFormSurveyPoint(
    override val id: Long,
    override val title: String?,
    override val introduction: String?,
    val fields: List<Field>,
    override val isMandatory: Boolean = false
) : SurveyPoint() {
    /**
     * Parcelable so the nested fields can be parcelled with the point.
     */
    @Parcelize
    data class Field(val id: Long, val label: String) : Parcelable
}
