/*
 * Base type for themed fragments that show a form point's fields.
 */
package com.talsano.surveys.presentation.form

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

abstract class FormFragment<C : ColorScheme> : ContentFragment<C>()
