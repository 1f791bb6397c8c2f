/*
 * Shows a single headline text styled with the theme's headline text and colour. onCreate inflates
 * the binding that render, attribute updates and applyTheme all read. Both render and updates
 * rerun renderText from props.
 */
package com.torradex.actioncards.renderer.components

import android.view.View

import com.torradex.actioncards.binding.HeadlineComponentBinding
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.TextComponentAttributes
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager

class Headline(attributes: ComponentAttributes) : Component(attributes) {
    var props = TextComponentAttributes(attributes)

    private var _binding: HeadlineComponentBinding? = null
    /**
     * Throws if read before onCreate assigns _binding.
     */
    private val binding get() = _binding!!

    private fun renderText() {
        binding.headlineText.text = props.text
    }

    override fun applyTheme(theme: ThemeManager) {
        super.applyTheme(theme)

        theme.applyTextStyling(
            binding.headlineText, Text.headline, TextColor.headline
        )
    }

    override val containerView: View
        get() {
            return binding.root
        }

    override fun invalidate() {
        super.invalidate()
        // Also invalidates the inflated root, so the headline redraws.
        binding.root.invalidate()
    }

    override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
        props = TextComponentAttributes(attributes)

        // Reapplies the text from the rebuilt props.
        renderText()
    }

    override fun onCreate() {
        super.onCreate()

        _binding = HeadlineComponentBinding.inflate(layoutInflater)
    }

    override fun render(): View {
        renderText()

        return containerView
    }
}
