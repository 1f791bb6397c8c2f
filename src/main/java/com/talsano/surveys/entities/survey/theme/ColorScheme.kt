package com.talsano.surveys.entities.survey.theme

/** The colours of a theme; each theme has its own kind. */
abstract class ColorScheme
