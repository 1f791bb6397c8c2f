/*
 * Renders a themed button whose click first opens its URL for link buttons and then always
 * dispatches a "click" event with the component's attributes. The view binding is created in
 * onCreate, so render, applyTheme and the progress methods must be called after it. applyTheme
 * gives the button a rounded fill with a ripple in the theme's active color. showProgress and
 * hideProgress swap the label for a progress bar and back, restoring the text from the current
 * props.
 */
package com.torradex.actioncards.renderer.components

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.URLUtil
import com.torradex.actioncards.binding.SubviewButtonBinding
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.renderer.components.attributes.ButtonComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.events.Event
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.ShapeBorderRadius
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager

internal class SubviewButton(attributes: ComponentAttributes) : Component(attributes) {
  private var _binding: SubviewButtonBinding? = null
  /**
   * Throws NullPointerException if read before onCreate inflates the binding.
   */
  private val binding get() = _binding!!
  /**
   * Replaced on every attribute update; the click listener reads it at click time, so a click
   * always sees the latest props.
   */
  private var props: ButtonComponentAttributes = ButtonComponentAttributes(attributes)

  private fun renderButton() {
    binding.button.text = props.text
    binding.button.setOnClickListener {
      // The URL is opened only when the type is linkButton and URLUtil accepts the URL; any other
      // click goes straight to the event dispatch.
      if (props.componentType == ComponentType.linkButton.name && URLUtil.isValidUrl(props.url)) {
        try {
          val url = Uri.parse(props.url)
          val intent = Intent(Intent.ACTION_VIEW, url)

          // Start the linked in app.
          context.startActivity(intent)
        } catch (e: Exception) {
          // If starting the activity throws, for example because no app handles the intent, the
          // error is only logged and the click event below still fires.
          Logger.error(e)
        }
      }

      // Runs on every click, whether or not a link was opened.
      dispatch.handleEvent(Event("click", this, this.attributes))
    }
  }

  override fun applyTheme(theme: ThemeManager) {
    super.applyTheme(theme)

    // Button radius
    val radius = theme.getBorderRadius(ShapeBorderRadius.button).toFloat()
    // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so all
    // corners share one radius; the null inset arguments give a solid shape with no inner hole.
    val shape = RoundRectShape(floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius), null, null)

    // Button shape
    val buttonShape = ShapeDrawable(shape)
    buttonShape.paint.style = Paint.Style.FILL
    buttonShape.paint.color = theme.getBackgroundColor(BackgroundColor.button)

    // Button active background
    val buttonBackground = RippleDrawable(
      ColorStateList.valueOf(theme.getBackgroundColor(BackgroundColor.buttonActive)),
      buttonShape,
      null
    )

    // Apply button styling
    binding.button.background = buttonBackground
    // The spinner uses the button text color so it contrasts with the button background the same
    // way the label does.
    theme.applyProgressBarColor(binding.progressBar, theme.getTextColor(TextColor.button))
    theme.applyTextStyling(binding.button, com.torradex.actioncards.renderer.theme.Text.button, TextColor.button, false)
  }

  override val containerView: View get() {
    return binding.root
  }

  fun hideProgress() {
    // Restores the label that showProgress cleared.
    binding.button.text = props.text
    binding.progressBar.visibility = View.INVISIBLE
  }

  override fun invalidate() {
    super.invalidate()
    this.binding.root.invalidate()
  }

  override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
    props = ButtonComponentAttributes(newAttributes)
    renderButton()
  }

  override fun onCreate() {
    super.onCreate()
    _binding = SubviewButtonBinding.inflate(layoutInflater)
  }

  override fun render(): View? {
    renderButton()
    return containerView
  }

  fun showProgress() {
    // The label is cleared so it does not show under the spinner.
    binding.button.text = ""

    // From API 21, a high elevation draws the spinner above the button; older versions have no
    // elevation, so the spinner is moved to the end of its parent's child order and the layout is
    // redone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      binding.progressBar.elevation = 999F;
    } else {
      binding.progressBar.bringToFront();
      this.containerView?.requestLayout()
      this.containerView?.invalidate()
    }

    binding.progressBar.visibility = View.VISIBLE
  }
}
