/*
 * Shows a clickable link label taken from media attributes. Clicking dispatches a "click" event
 * with those attributes. The binding is inflated in onCreate, so applyTheme and render must come
 * after it.
 */
package com.torradex.actioncards.renderer.components

import android.view.View
import com.torradex.actioncards.binding.MediaLinkBinding
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.MediaAttributes
import com.torradex.actioncards.renderer.events.Event
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager

internal class TextImage(attributes: ComponentAttributes) : Component(attributes) {
  private var _binding: MediaLinkBinding? = null
  /**
   * Throws NullPointerException if read before onCreate.
   */
  private val binding get() = _binding!!

  // Cached props.
  private val props: MediaAttributes = MediaAttributes(attributes)

  // Apply theme styles.
  override fun applyTheme(theme: ThemeManager) {
    super.applyTheme(theme)
    theme.applyTextStyling(binding.linkText, com.torradex.actioncards.renderer.theme.Text.body, TextColor.link)
  }

  override val containerView: View get() {
    return binding.root
  }

  override fun invalidate() {
    super.invalidate()
    this.binding.root.invalidate()
  }

  override fun onCreate() {
    super.onCreate()
    _binding = MediaLinkBinding.inflate(layoutInflater)
  }

  override fun render(): View? {
    binding.linkText.text = props.label
    binding.linkText.setOnClickListener {
      // Sends props.attributes, the attributes captured when the component was built.
      dispatch.handleEvent(Event("click", this, props.attributes))
    }

    return containerView
  }
}
