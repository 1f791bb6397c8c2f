/*
 * Renders a tappable row with optional icon glyph and text; a tap dispatches a "click" Event
 * carrying this component and its attributes. onCreate inflates the binding. render and attribute
 * updates both run renderButton. applyTheme styles the text and icon and sets a ripple background
 * on the row.
 */
package com.torradex.actioncards.renderer.components

import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.torradex.actioncards.binding.FeedButtonBinding
import com.torradex.actioncards.renderer.components.attributes.ButtonComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.events.Event
import com.torradex.actioncards.renderer.lib.icons.IconManager
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager

class FeedButton(attributes: ComponentAttributes) : Component(attributes) {
    var props = ButtonComponentAttributes(attributes)

    private var _binding: FeedButtonBinding? = null
    private val binding get() = _binding!!

    /**
     * The icon is drawn as a glyph in the icon font, looked up by the props.icon name.
     */
    private fun renderButton() {
        val helper = IconManager.getHelper()
        val typeface = helper.getIconTypeface(context)

        if (props.icon.isNotBlank()) {
            binding.icon.typeface = typeface
            binding.icon.text = helper.getIcon(props.icon)

            binding.icon.visibility = View.VISIBLE
        } else {
            // With no icon, the text gets wrap_content layout params with zero margins.
            val params =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT ,LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, 0, 0)
            binding.text.layoutParams = params
        }

        binding.text.text = props.text

        // setOnClickListener replaces any earlier listener, so repeated renders do not stack click
        // handlers.
        val self = this
        (containerView as ViewGroup).setOnClickListener {
            dispatch.handleEvent(
                Event("click", self, attributes)
            )
        }
    }

    override fun applyTheme(theme: ThemeManager) {
        super.applyTheme(theme)

        theme.applyTextStyling(binding.text, Text.action, TextColor.action)
        theme.applyIconStyling(binding.icon, Text.action, IconColor.action)

        // A null content layer leaves no base fill. A ShapeDrawable without a shape draws its full
        // bounds, so the ripple covers the whole rectangle in the buttonActive colour.
        val rippleColor = ColorStateList.valueOf(theme.getBackgroundColor(BackgroundColor.buttonActive))
        val mask = ShapeDrawable()
        val cardBackground = RippleDrawable(rippleColor, null, mask)

        binding.layout.background = cardBackground
    }

    override val containerView: View
        get() {
            return binding.root
        }

    override fun invalidate() {
        super.invalidate()
        // Also invalidates the inflated root, so the row redraws.
        binding.root.invalidate()
    }

    override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
        props = ButtonComponentAttributes(attributes)
        // Reapplies the icon, text and click listener from the rebuilt props.
        renderButton()
    }

    override fun onCreate() {
        super.onCreate()

        // Must run before render or applyTheme, since both read binding.
        _binding = FeedButtonBinding.inflate(layoutInflater)
    }

    override fun render(): View {
        renderButton()

        return containerView
    }
}
