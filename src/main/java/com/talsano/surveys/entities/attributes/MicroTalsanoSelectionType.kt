package com.talsano.surveys.entities.attributes

import androidx.annotation.DrawableRes
import com.talsano.surveys.R

/** The mark shown on a selected option. */
enum class MicroTalsanoSelectionType(@DrawableRes val drawableRes: Int) {
    Radio(R.drawable.talsano_micro_selection_radio),
    Checkbox(R.drawable.talsano_micro_selection_checkbox)
}
