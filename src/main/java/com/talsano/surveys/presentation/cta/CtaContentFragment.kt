/*
 * Base type for themed fragments that show a call-to-action point's content.
 */
package com.talsano.surveys.presentation.cta

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

abstract class CtaContentFragment<C : ColorScheme> : ContentFragment<C>()
