/*
 * Renders an integer stepper, made of a label, an optional thumbnail, a text field and minus and
 * plus buttons, tied to the card's stored state under props.name. onCreate inflates the binding
 * and seeds currentValue from the stored response or the attribute default; render then fills the
 * label and field and wires the listeners. Button presses go through handleStepperPress, which
 * writes new text and state only when the result stays within the minimum and maximum; the text
 * watcher then picks up that text and updates currentValue. applyStepperButtonStyling tints
 * whichever button cannot take another step, using colors set in applyTheme.
 */
package com.torradex.actioncards.renderer.components

import android.content.Context
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.StepperBinding
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.StepperAttributes
import com.torradex.actioncards.renderer.lib.InlineTransformation
import com.torradex.actioncards.renderer.theme.BorderColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import java.util.Objects

class Stepper(attributes: ComponentAttributes)  : ValidatableComponent<Int>(attributes) {
  var props = StepperAttributes(attributes)
  var currentValue: Int? = null
  /**
   * Icon tints set by applyTheme; both stay 0 until then.
   */
  private var disabledColor = 0
  private var enabledColor = 0
  private var _binding : StepperBinding? = null
  /**
   * Kept so renderStepper can detach the previous watcher before adding a new one, since
   * renderStepper also runs on every attribute update.
   */
  private var textWatcher: TextWatcher? = null
  private val binding : StepperBinding
    get() = _binding!!

  override fun onCreate() {
    super.onCreate()
    _binding = StepperBinding.inflate(layoutInflater)

    val another = stateManager.getState(attributes.cardInstanceId).responseValues[props.name] as? Int ?: props.getDefaultValue()
    this.currentValue = another
    another?.let { stateManager.setState(this.attributes.cardInstanceId, props.name, it) }
  }

  override fun render(): View {
    renderThumbnailLayout()
    renderStepper()
    return containerView
  }

  override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
    this.props = StepperAttributes(this.attributes)
    renderThumbnailLayout()
    renderStepper()
    renderThumbnail()
  }

  override val containerView: View
    get() = binding.root

  override val value: Int?
    get() = this.currentValue

  override fun hideValidationErrors() {
    binding.errorMessage.visibility = View.GONE
  }

  override fun displayValidationErrors(errorMessage: String) {
    binding.errorMessage.visibility = View.VISIBLE
    binding.errorMessage.text = errorMessage
  }

  override fun applyTheme(theme: ThemeManager) {
    super.applyTheme(theme)

    this.disabledColor = theme.getIconColor(IconColor.stepperDisabled)
    this.enabledColor = theme.getIconColor(IconColor.stepper)

    // Apply style to divider
    binding.root.findViewById<View>(R.id.aac_subviewComponentDivider)
      .setBackgroundColor(theme.getBorderColor(BorderColor.component))

    val textStyle = Text.primary
    val textColor = TextColor.primary
    theme.applyTextStyling(binding.errorMessage, Text.error, TextColor.error)
    theme.applyTextStyling(binding.label, textStyle, textColor)
    theme.applyTextStyling(binding.textInput, textStyle, textColor)

    // Falls back to the default value when there is no current value, so the buttons still get a
    // tint on first theming.
    applyStepperButtonStyling(this.value?: props.getDefaultValue())
  }

  override fun componentDidRender(rootView: View) {
    super.componentDidRender(rootView)
    renderThumbnail()
  }

  private fun renderStepper() {
    binding.textInput.setText(currentValue.toString())
    textWatcher?.let { binding.textInput.removeTextChangedListener(it) }
    val watcher = object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Clearing the field empties currentValue but leaves the stored state and the button tints
        // as they were.
        if (s.isEmpty()) {
          currentValue = null
        } else {
          // Text that is not an integer, such as "-" alone, leaves everything unchanged.
          val value = s.toString().toIntOrNull() ?: return
          // Update the state only if the current value is within
          // the minimum and maximum allowable value
          if (value <= props.getMaximumValue() && value >= props.getMinimumValue()) {
            stateManager.setState(attributes.cardInstanceId, props.name, value)
            currentValue = value
          }
          // Tints follow the typed value even when it is out of range and not stored; e.g. with
          // maximum 10 and step 1, typing 12 leaves currentValue alone but disables plus.
          applyStepperButtonStyling(value)
        }
      }
    }
    textWatcher = watcher
    binding.textInput.addTextChangedListener(watcher)
    binding.textInput.onFocusChangeListener =
      object : View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
          val imm =
            Objects.requireNonNull(
              context.getSystemService(Context.INPUT_METHOD_SERVICE),
              "null cannot be cast to non-null type android.view.inputmethod.InputMethodManager"
            ) as InputMethodManager
          imm.hideSoftInputFromWindow(binding.textInput.windowToken, 0)
          if (!hasFocus) {
            validate()
          }
        }
      }
    binding.minusButton.setOnClickListener(
      object : View.OnClickListener {
        override fun onClick(view: View?) {
          // Reads the visible text rather than currentValue, so whatever number is typed, even one
          // outside the range, is the base for the step.
          handleStepperPress(binding.textInput.text.toString(), Operation.decrement)
          validate()
        }
      })
    binding.plusButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        handleStepperPress(binding.textInput.text.toString(), Operation.increment)
        validate()
      }
    })
  }

  private fun applyStepperButtonStyling(currentValue: Int) {
    // For example, with minimum 0, step 5 and value 3, 3 - 5 = -2 is below 0, so minus gets the
    // disabled color, while plus stays enabled if 8 fits under the maximum.
    val newMinusColor = if (currentValue - props.getStepValue() < props.getMinimumValue()) this.disabledColor
    else this.enabledColor
    binding.minusButton.setColorFilter(newMinusColor, PorterDuff.Mode.SRC_IN)
    val newPlusColor = if (currentValue + props.getStepValue() > props.getMaximumValue()) this.disabledColor
    else this.enabledColor
    binding.plusButton.setColorFilter(newPlusColor, PorterDuff.Mode.SRC_IN)
  }

  private fun handleStepperPress(rawValue: String, operation: Operation) {
    // If the field had focus, clearing it fires the focus listener, which hides the keyboard and
    // validates before the new value is written.
    binding.textInput.clearFocus()
    // An empty field counts as 0, so with step 2 an increment yields 2; any other non-integer text
    // aborts the press.
    val currentValue = if (rawValue.isEmpty()) 0 else rawValue.toIntOrNull() ?: return
    val newValue: Int
    when (operation) {
      Operation.increment -> {
        newValue = currentValue + props.getStepValue()
        if (newValue <= props.getMaximumValue()) {
          // setText fires the text watcher, which stores the value again and updates currentValue
          // and the tints.
          binding.textInput.setText(newValue.toString())
          stateManager.setState(attributes.cardInstanceId, props.name, newValue)
        }
      }
      Operation.decrement -> {
        newValue = currentValue - props.getStepValue()
        if (newValue >= props.getMinimumValue()) {
          binding.textInput.setText(newValue.toString())
          stateManager.setState(attributes.cardInstanceId, props.name, newValue)
        }
      }
      else -> return
    }
    // Runs even when the step was rejected, so the tints reflect the value that would have been
    // reached; e.g. at 10 with maximum 10 and step 1, the result 11 disables plus.
    applyStepperButtonStyling(newValue)
  }

  private fun renderThumbnailLayout() {
    binding.label.text = props.label
    // Only visibility is set here; the image itself loads in renderThumbnail once the view has
    // been rendered.
    binding.thumbnail.visibility = if (props.thumbnailSrc.isBlank()) View.GONE else View.VISIBLE
  }

  private fun renderThumbnail() {
    if (props.thumbnailSrc.isNotBlank()) {
       picasso.load(props.thumbnailSrc)
         .transform(InlineTransformation(10))
         .noFade()
         .resize(binding.thumbnail.width, binding.thumbnail.height)
         .into(binding.thumbnail)
    }
  }
}
