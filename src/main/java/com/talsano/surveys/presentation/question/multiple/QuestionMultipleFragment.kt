/*
 * Adds nothing to ContentFragment; subclasses fix the colour scheme type through C.
 */
package com.talsano.surveys.presentation.question.multiple

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

abstract class QuestionMultipleFragment<C : ColorScheme> : ContentFragment<C>()
