/*
 * Builds button backgrounds and text colors for the micro theme from a color scheme. Filled and
 * outlined backgrounds each make a rounded rectangle whose fill or stroke color switches between
 * enabled and disabled, then withFocusOffsetBorder stacks a focus layer on top of it in a
 * LayerDrawable. The focus layer comes from createFocusedButtonDrawable and shows a border only in
 * the focused state, otherwise a transparent drawable. Negative insets push that focus ring
 * outside the button's own bounds. The close button gets only the focus-state drawable, with its
 * own corner radius and no offset.
 */
package com.talsano.surveys.presentation.theming

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal object MicroButtonDrawableFactory {
    /**
     * There is no base layer here, so when it is not focused the close button background is only
     * the transparent drawable.
     */
    fun createCloseButtonBackground(context: Context): Drawable =
        createFocusedButtonDrawable(
            context = context,
            cornerRadius = context.resources.getDimension(R.dimen.talsano_micro_close_button_focus_border_radius),
        )

    fun createFilledButtonBackground(
        context: Context,
        colorScheme: MicroColorScheme,
    ): Drawable {
        // A ColorStateList takes the first entry whose states match, and each state set pairs with
        // the color at the same index in colorsList.
        val statesList = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled),
        )
        // Disabled uses the same button color with its alpha lowered to the ButtonDisabled
        // opacity.
        val colorsList = intArrayOf(
            colorScheme.button,
            ColorHelper.getArgbValue(
                rgb = colorScheme.button,
                alphaPercent = MicroColorControlOpacity.ButtonDisabled.opacityValue,
            ),
        )
        val baseBackgroundDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = context.resources.getDimension(R.dimen.talsano_micro_button_radius)
            setColor(ColorStateList(statesList, colorsList))
        }
        return withFocusOffsetBorder(
            drawable = baseBackgroundDrawable,
            context = context,
        )
    }

    fun createOutlinedButtonBackground(
        context: Context,
        colorScheme: MicroColorScheme,
    ): Drawable {
        val statesList = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled),
        )
        // Enabled stroke is the button color at full alpha, while the disabled stroke switches to
        // the answer color at reduced opacity.
        val colorsList = intArrayOf(
            ColorHelper.getArgbValue(
                rgb = colorScheme.button,
                alphaPercent = 1.0f,
            ),
            ColorHelper.getArgbValue(
                rgb = colorScheme.answer,
                alphaPercent = MicroColorControlOpacity.OutlinedButtonBorderDisabled.opacityValue,
            ),
        )
        // Pixel size as an int, because setStroke takes its width in whole pixels.
        val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.talsano_micro_border_width_default)
        val baseBackgroundDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = context.resources.getDimension(R.dimen.talsano_micro_button_radius)
            // Only the stroke is colored here; no fill color is set.
            setStroke(strokeWidth, ColorStateList(statesList, colorsList))
        }
        return withFocusOffsetBorder(
            drawable = baseBackgroundDrawable,
            context = context,
        )
    }

    fun createButtonTextColorStateList(colorScheme: MicroColorScheme): ColorStateList {
        val statesList = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled),
        )
        // Text color is chosen to contrast with the button color, and disabled text is that same
        // color with reduced alpha.
        val contrastColor = ColorHelper.getContrastColor(rgb = colorScheme.button)
        val colorsList = intArrayOf(
            contrastColor,
            ColorHelper.getArgbValue(
                rgb = contrastColor,
                alphaPercent = MicroColorControlOpacity.ButtonTextDisabled.opacityValue,
            ),
        )
        return ColorStateList(statesList, colorsList)
    }

    private fun withFocusOffsetBorder(
        drawable: Drawable,
        context: Context,
    ): Drawable {
        val focusBackgroundDrawable = createFocusedButtonDrawable(
            context = context,
            cornerRadius = context.resources.getDimension(R.dimen.talsano_micro_button_radius),
        )
        // Array order is drawing order: the base is drawn first and the focus drawable on top, at
        // layer index 1.
        val drawables = arrayOf(
            drawable,
            focusBackgroundDrawable,
        )
        val focusBorderOffset = context.resources.getDimensionPixelSize(R.dimen.talsano_micro_button_focus_offset)
        return LayerDrawable(drawables).apply {
            // Index 1 is the focus layer; negative insets grow it outward on every side, so with
            // an offset of 4 px a 100×40 button gets a 108×48 focus ring.
            setLayerInset(
                1,
                -focusBorderOffset,
                -focusBorderOffset,
                -focusBorderOffset,
                -focusBorderOffset,
            )
        }
    }

    private fun createFocusedButtonDrawable(
        context: Context,
        cornerRadius: Float,
    ): Drawable {
        val focusedStateDrawable = MicroDrawableFactory.createFocusBorderBackground(
            context = context,
            cornerRadius = cornerRadius,
        )
        val defaultStateDrawable = MicroDrawableFactory.createTransparentBackground()
        // StateListDrawable uses the first state that matches; the empty state set matches
        // everything, so it must be added last or the focused border would never show.
        return StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_focused),
                focusedStateDrawable,
            )
            addState(
                intArrayOf(),
                defaultStateDrawable,
            )
        }
    }
}
