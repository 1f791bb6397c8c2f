/*
 * Per-point display options a displayer gives its point fragment; clipping defaults to on.
 */
package com.talsano.surveys.presentation.base

data class DisplayConfiguration(
    val closesSurveyCompletely: Boolean,
    val shouldClipContentFragment: Boolean = true
)
