/*
 * Base of every page kind; DisplayEngine matches points by id, and displayers read isMandatory.
 */
package com.talsano.surveys.entities.survey.questions

import android.os.Parcelable

/** One page of a survey. */
abstract class SurveyPoint : Parcelable {
    abstract val id: Long
    abstract val title: String?
    abstract val introduction: String?
    abstract val isMandatory: Boolean
}
