/*
 * Binds a boolean switch to a per-card state store. In onCreate the switch reads its stored value
 * by name from the card's state, falling back to the default, and writes that value back so the
 * state holds it before any interaction. Each toggle recolors the switch and writes the new value
 * under the same key. The on and off colors come from the theme in applyTheme. The thumbnail is
 * loaded from componentDidRender because the load is sized to the laid-out view.
 */
package com.torradex.actioncards.renderer.components

import android.graphics.PorterDuff
import android.view.View
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.SwitchInputBinding
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.SwitchAttributes
import com.torradex.actioncards.renderer.lib.InlineTransformation
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.BorderColor
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager

internal class Switch(attributes: ComponentAttributes) : Component(attributes) {
  private var _binding: SwitchInputBinding? = null
  private val binding get() = _binding!!
  /**
   * Mirrors the stored state for props.name and is what render applies to the switch.
   */
  var currentValue: Boolean = false
  var props: SwitchAttributes = SwitchAttributes(attributes)
  /**
   * Both colors are 0 until applyTheme runs.
   */
  private var switchOnColor: Int = 0
  private var switchOffColor: Int = 0

  private fun getSwitchColor(value: Boolean): Int {
    return when (value) {
      true -> switchOnColor
      false -> switchOffColor
    }
  }

  private fun renderSwitch() {
    // This only makes the thumbnail visible; a blank source leaves its visibility as it already
    // is.
    if (props.thumbnailSrc.isNullOrBlank() == false) {
      binding.thumbnail.visibility = View.VISIBLE
    }

    // Set values
    binding.label.text = props.label
    // Assigned before this render installs its new listener.
    binding.switchInput.isChecked = currentValue

    // Set event handlers
    binding.switchInput.setOnCheckedChangeListener { _, value ->
      setSwitchColor(value)
      currentValue = value
      // Stored under the card instance id and the component name, the key onCreate reads back.
      this.stateManager.setState(props.cardInstanceId, props.name, currentValue)
    }
  }

  private fun renderThumbnail() {
    if (props.thumbnailSrc.isNullOrBlank() == false) {
      // resize uses the thumbnail's current width and height, which are only known after layout.
      picasso
        .load(props.thumbnailSrc)
        .transform(InlineTransformation(10))
        .noFade()
        .resize(binding.thumbnail.width, binding.thumbnail.height)
        .into(binding.thumbnail)
    }
  }

  private fun setSwitchColor(value: Boolean) {
    // SRC_IN replaces the drawable's colors with the given color and keeps its alpha, so the thumb
    // and track take a solid on or off color.
    binding.switchInput.thumbDrawable.setColorFilter(getSwitchColor(value), PorterDuff.Mode.SRC_IN);
    binding.switchInput.trackDrawable.setColorFilter(getSwitchColor(value), PorterDuff.Mode.SRC_IN);
  }

  override fun applyTheme(theme: ThemeManager) {
    super.applyTheme(theme)
    theme.applyTextStyling(binding.label, com.torradex.actioncards.renderer.theme.Text.primary, TextColor.primary)

    // Set the switch color mapping to the theme.
    switchOnColor = theme.getBackgroundColor(BackgroundColor.switchOn)
    switchOffColor = theme.getBackgroundColor(BackgroundColor.switchOff)
    binding.root.findViewById<View>(R.id.aac_subviewComponentDivider).setBackgroundColor(theme.getBorderColor(BorderColor.component))

    // Set color on initial render.
    setSwitchColor(binding.switchInput.isChecked)
  }

  override fun componentDidRender(rootView: View) {
    super.componentDidRender(rootView)
    renderThumbnail()
  }

  override val containerView: View get() {
    return binding.root
  }

  override fun invalidate() {
    super.invalidate()
    this.binding.root.invalidate()
  }

  override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
    props = SwitchAttributes(attributes)
    renderSwitch()
    renderThumbnail()
  }

  override fun onCreate() {
    super.onCreate()
    _binding = SwitchInputBinding.inflate(layoutInflater)

    val data = this.stateManager.getState(attributes.cardInstanceId)
    // A stored true or false is used as it is; if the value is missing or not a Boolean, such as
    // the string "true", the safe cast gives null and defaultValue is used.
    currentValue = data.responseValues[props.name] as? Boolean ?: props.defaultValue
    this.stateManager.setState(props.cardInstanceId, props.name, currentValue)
  }

  override fun render(): View? {
    renderSwitch()
    return containerView
  }
}
