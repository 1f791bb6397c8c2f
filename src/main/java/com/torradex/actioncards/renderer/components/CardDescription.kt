/*
 * Renders a card's description text in a themed view. onCreate inflates the binding, render and
 * onAttributesUpdate copy props.text into the view, and applyTheme styles it with the category
 * text settings.
 */
package com.torradex.actioncards.renderer.components

import android.view.View

import com.torradex.actioncards.binding.CardDescriptionBinding
import com.torradex.actioncards.renderer.components.attributes.CardDescriptionAttributes
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager

internal class CardDescription(attributes: ComponentAttributes) : Component(attributes) {
    private var _binding: CardDescriptionBinding? = null
    /**
     * Throws if read before onCreate has inflated the layout.
     */
    private val binding get() = _binding!!
    var props = CardDescriptionAttributes(attributes)

    private fun renderText() {
        binding.descriptionText.text = props.text
    }

    override fun applyTheme(theme: ThemeManager) {
        super.applyTheme(theme)
        // Description text reuses the category text style and colour rather than one specific to
        // descriptions.
        theme.applyTextStyling(binding.descriptionText, Text.category, TextColor.category)
    }

    override val containerView: View
        get() = binding.root

    override fun invalidate() {
        super.invalidate()
        containerView.invalidate()
    }

    override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
        // New attributes are wrapped and shown immediately; the theme styling already on the view
        // is left in place.
        props = CardDescriptionAttributes(newAttributes)
        renderText()
    }

    override fun onCreate() {
        super.onCreate()
        // Inflate the layout for this component
        _binding = CardDescriptionBinding.inflate(layoutInflater)
    }

    override fun render(): View {
        renderText()
        return containerView
    }
}
