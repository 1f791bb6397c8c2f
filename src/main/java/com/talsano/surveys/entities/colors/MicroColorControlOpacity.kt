package com.talsano.surveys.entities.colors

/** Opacity (0..1) of a theme colour on a control in a given state. */
enum class MicroColorControlOpacity(val opacityValue: Float) {
    ButtonDisabled(0.4f),
    ButtonTextDisabled(0.6f),
    OutlinedButtonBorderDisabled(0.3f),
    Pressed(0.2f),
    DatePickerOverlay(0.15f)
}
