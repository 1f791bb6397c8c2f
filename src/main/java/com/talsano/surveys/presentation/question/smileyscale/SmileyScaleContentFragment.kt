/*
 * Adds nothing to ContentFragment; subclasses fix the colour scheme type through C.
 */
package com.talsano.surveys.presentation.question.smileyscale

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

abstract class SmileyScaleContentFragment<C : ColorScheme> : ContentFragment<C>()
