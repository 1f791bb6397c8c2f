/*
 * Base type for themed fragments that show a matrix question's rows.
 */
package com.talsano.surveys.presentation.question.matrix

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

abstract class QuestionMatrixFragment<C : ColorScheme> : ContentFragment<C>()
