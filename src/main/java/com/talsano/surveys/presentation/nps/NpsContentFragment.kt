/*
 * Base type for themed fragments that show an NPS point's scale.
 */
package com.talsano.surveys.presentation.nps

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

abstract class NpsContentFragment<C : ColorScheme> : ContentFragment<C>()
