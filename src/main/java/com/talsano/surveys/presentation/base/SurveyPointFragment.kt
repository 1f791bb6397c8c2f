package com.talsano.surveys.presentation.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.talsano.surveys.entities.survey.theme.ColorScheme

/** A point's screen: its content and submit fragments go in, [pointDisplayer] runs them. */
abstract class SurveyPointFragment<C : ColorScheme>(@LayoutRes layout: Int) : Fragment(layout) {
    lateinit var pointDisplayer: SurveyPointDisplayer<*>
}
