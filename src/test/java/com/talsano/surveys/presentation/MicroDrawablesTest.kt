package com.talsano.surveys.presentation

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.MicroButtonDrawableFactory
import com.talsano.surveys.presentation.theming.MicroSelectionDrawableFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MicroDrawablesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val enabled = intArrayOf(android.R.attr.state_enabled)
    private val disabled = intArrayOf()

    @Test
    fun buttonAndSelectionDrawablesFollowTheColourScheme() {
        val filled = MicroButtonDrawableFactory.createFilledButtonBackground(context, scheme) as LayerDrawable
        val fill = (filled.getDrawable(0) as GradientDrawable).color!!
        assertEquals(listOf(scheme.button, ColorHelper.getArgbValue(scheme.button, 0.4f)), listOf(fill.getColorForState(enabled, 0), fill.getColorForState(disabled, 0)))
        assertEquals(-context.resources.getDimensionPixelSize(R.dimen.talsano_micro_button_focus_offset), filled.getLayerInsetTop(1))

        val text = MicroButtonDrawableFactory.createButtonTextColorStateList(scheme)
        assertEquals(listOf(Color.WHITE, ColorHelper.getArgbValue(Color.WHITE, 0.6f)), listOf(text.getColorForState(enabled, 0), text.getColorForState(disabled, 0)))

        val close = MicroButtonDrawableFactory.createCloseButtonBackground(context)
        assertEquals(Color.TRANSPARENT, (close.current as ColorDrawable).color)
        close.state = intArrayOf(android.R.attr.state_focused)
        assertTrue(close.current !is ColorDrawable)

        val mark = MicroSelectionDrawableFactory.createDrawable(context, scheme, MicroTalsanoSelectionType.Radio)!!.colorFilter as BlendModeColorFilter
        assertEquals(listOf(scheme.answer, BlendMode.SRC_ATOP), listOf(mark.color, mark.mode))
        // The ripple shows where its mask is opaque: the oval mask is filled.
        val mask = MicroSelectionDrawableFactory.createRipple(scheme).findDrawableByLayerId(android.R.id.mask) as GradientDrawable
        assertEquals(ColorHelper.getArgbValue(scheme.answer, 0.2f), mask.color!!.defaultColor)
    }
}
