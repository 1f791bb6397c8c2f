/*
 * Base type for themed fragments that show a date question's picker.
 */
package com.talsano.surveys.presentation.question.date

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

abstract class QuestionDateFragment<C : ColorScheme> : ContentFragment<C>()
