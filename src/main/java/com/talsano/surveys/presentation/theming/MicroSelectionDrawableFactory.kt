package com.talsano.surveys.presentation.theming

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal object MicroSelectionDrawableFactory {
    fun createRipple(colorScheme: MicroColorScheme): RippleDrawable {
        val rippleColor = ColorHelper.getArgbValue(
            rgb = colorScheme.answer,
            alphaPercent = MicroColorControlOpacity.Pressed.opacityValue,
        )
        // There is no content layer. The oval mask limits where the ripple, in the answer color at
        // Pressed opacity, is drawn.
        return RippleDrawable(
            ColorStateList.valueOf(rippleColor),
            null,
            createMaskDrawable(rippleColor),
        )
    }

    fun createDrawable(
        context: Context,
        colorScheme: MicroColorScheme,
        selectionType: MicroTalsanoSelectionType,
    ): Drawable? =
        ContextCompat.getDrawable(
            context,
            selectionType.drawableRes,
        )?.apply {
            // SRC_ATOP recolors only the drawable's existing pixels with the answer color and
            // keeps its shape and transparency. The result is null when getDrawable returns null.
            colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                colorScheme.answer,
                BlendModeCompat.SRC_ATOP,
            )
        }

    private fun createMaskDrawable(maskColor: Int): Drawable =
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(maskColor)
        }
}
