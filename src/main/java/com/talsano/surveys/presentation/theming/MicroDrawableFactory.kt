package com.talsano.surveys.presentation.theming

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.talsano.surveys.R

object MicroDrawableFactory {
    private const val FOCUS_BORDER_COLOR = 0xFF1A73E8.toInt()

    /** A border drawn only while the view has focus. */
    fun createFocusBorderBackground(
        context: Context,
        cornerRadius: Float = context.resources.getDimension(R.dimen.talsano_micro_button_radius),
    ): Drawable {
        val border = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadius
            setStroke(
                context.resources.getDimensionPixelSize(R.dimen.talsano_micro_border_width_default) * 2,
                FOCUS_BORDER_COLOR
            )
        }
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), border)
            addState(intArrayOf(), createTransparentBackground())
        }
    }

    fun createTransparentBackground(): Drawable = ColorDrawable(Color.TRANSPARENT)
}
