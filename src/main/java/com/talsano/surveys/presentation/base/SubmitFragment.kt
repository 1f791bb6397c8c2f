/*
 * Base of a theme's submit button; it reaches the displayer through the parent
 * SurveyPointFragment, and the displayer toggles it with setSubmitEnabled.
 */
package com.talsano.surveys.presentation.base

import androidx.fragment.app.Fragment
import com.talsano.surveys.entities.survey.theme.ColorScheme

/** The button that sends a point's answer. */
abstract class SubmitFragment<C : ColorScheme> : Fragment() {

    protected val pointDisplayer: SurveyPointDisplayer<*>
        get() = (requireParentFragment() as SurveyPointFragment<*>).pointDisplayer

    abstract fun setSubmitEnabled(enabled: Boolean)
}
