/*
 * Base type for themed fragments that show a CSAT point's options.
 */
package com.talsano.surveys.presentation.question.csat

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

abstract class CsatContentFragment<C : ColorScheme> : ContentFragment<C>()
