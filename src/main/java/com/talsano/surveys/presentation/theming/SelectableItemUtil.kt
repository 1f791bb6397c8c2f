package com.talsano.surveys.presentation.theming

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

object SelectableItemUtil {
    /** A rounded box outlined in the answer colour; selected, it is also filled with it, faintly. */
    fun loadRoundedBackground(context: Context, colorScheme: MicroColorScheme, isSelected: Boolean): Drawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = context.resources.getDimension(R.dimen.talsano_micro_button_radius)
            val borderWidth = context.resources.getDimensionPixelSize(R.dimen.talsano_micro_border_width_default)
            if (isSelected) {
                setColor(ColorHelper.getArgbValue(colorScheme.answer, MicroColorControlOpacity.Pressed.opacityValue))
                setStroke(borderWidth * 2, colorScheme.answer)
            } else {
                setColor(0)
                setStroke(borderWidth, colorScheme.answer)
            }
        }
}
