/*
 * Shows a themed text link whose label comes from the media attributes and which opens the video
 * player activity when tapped; onCreate must inflate the binding before render, attribute updates
 * or theming touch the views.
 */
package com.torradex.actioncards.renderer.components

import android.view.View
import com.torradex.actioncards.binding.MediaLinkBinding
import com.torradex.actioncards.feed.feature.videoplayer.VideoPlayerActivity
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.MediaAttributes
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager

class TextVideo(attributes: ComponentAttributes) : Component(attributes) {

    private var _binding: MediaLinkBinding? = null
    private val binding get() = _binding!!

    var props: MediaAttributes = MediaAttributes(attributes)

    override fun onCreate() {
        super.onCreate()
        _binding = MediaLinkBinding.inflate(layoutInflater)
    }

    override fun render(): View {
        renderLink()
        return containerView
    }

    override val containerView: View get() {
        return binding.root
    }

    /**
     * Also invalidates the inflated root so the link view is redrawn.
     */
    override fun invalidate() {
        super.invalidate()
        binding.root.invalidate()
    }

    override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
        props = MediaAttributes(newAttributes)
        renderLink()
    }

    private fun renderLink() {
        binding.linkText.text = props.label
        // The handler reads props at tap time, so it launches with the attributes current then,
        // even though renderLink re-registers it on every update.
        binding.linkText.setOnClickListener {
            context.startActivity(VideoPlayerActivity.makeIntent(binding.root.context, props))
        }
    }

    override fun applyTheme(theme: ThemeManager) {
        super.applyTheme(theme)
        theme.applyTextStyling(binding.linkText, Text.body, TextColor.link)
    }
}
