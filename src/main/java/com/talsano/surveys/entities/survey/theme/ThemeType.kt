/*
 * The available display themes; DisplayEngine sets MICRO, the only one.
 */
package com.talsano.surveys.entities.survey.theme

enum class ThemeType {
    MICRO
}
