/*
 * Renders a single-line signed decimal text field for a card and keeps the card's stored state in
 * step with what the user types. onCreate inflates the view binding and seeds currentValue from
 * the stored response for props.name, falling back to the attribute default and writing that value
 * back to state; it must run before render or any other member reads binding. render restores the
 * last raw text, then wires a text watcher that parses each edit and a focus listener that
 * validates on blur and recolors the underline. applyTheme supplies the two underline colors that
 * the focus listener later picks between.
 */
package com.torradex.actioncards.renderer.components

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.TextInputBinding
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.NumberInputAttributes
import com.torradex.actioncards.renderer.lib.InlineTransformation
import com.torradex.actioncards.renderer.theme.BorderColor
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import java.util.Objects

class NumberInput(attributes: ComponentAttributes) : ValidatableComponent<Double>(attributes) {
  var props: NumberInputAttributes = NumberInputAttributes(attributes)
  /**
   * Parsed value of the current text; it becomes null whenever the text does not parse, even
   * though the stored state keeps the last good number.
   */
  var currentValue: Double? = props.defaultValue
  /**
   * This member holds colors returned by `ThemeManager.getBorderColor`
   */
  private var inactiveUnderlineColor: Int? = null
  /**
   * This member holds colors returned by `ThemeManager.getBorderColor`
   */
  private var activeUnderlineColor: Int? = null
  private var _binding: TextInputBinding? = null
  /**
   * Throws if read before onCreate has inflated the layout.
   */
  private val binding: TextInputBinding
    get() = _binding!!

  override fun onCreate() {
    super.onCreate()
    _binding = TextInputBinding.inflate(layoutInflater)

    // A stored response wins over the attribute default, so a re-created component shows what the
    // user entered earlier; a stored value that is not a Double is ignored.
    val defaultValue = stateManager.getState(this.attributes.cardInstanceId).responseValues[props.name] as? Double ?: props.defaultValue
    this.currentValue = defaultValue
    defaultValue?.let { stateManager.setState(props.cardInstanceId, props.name, it) }
  }

  override fun render(): View {
    if (props.thumbnailSrc.isNotBlank()) {
      binding.image.visibility = View.VISIBLE
    }
    binding.editText.inputType =
      InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
    binding.editText.isSingleLine = true
    // The stored raw string is preferred over the parsed number, so text such as "1." comes back
    // as typed rather than as the Double's "1.0".
    val defaultVal = stateManager.getState(this.attributes.cardInstanceId).rawValues[props.name] as? String
      ?: props.defaultValue?.toString()
    defaultVal?.let { binding.editText.setText(it) }
    binding.editText.onFocusChangeListener = object: View.OnFocusChangeListener {
      override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // The keyboard is hidden on every focus change, on gaining focus as well as on losing it.
        val imm = Objects.requireNonNull(
          context.getSystemService(Context.INPUT_METHOD_SERVICE),
          "null cannot be cast to non-null type android.view.inputmethod.InputMethodManager"
        ) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.editText.windowToken, 0)
        if (!hasFocus) {
          validate()
        }

        applyUnderlineStyle(hasFocus)
      }
    }
    binding.editText.addTextChangedListener(object: TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            val string = sequence.toString()
            // For example "2.5" gives 2.5 and updates both the response and the raw value, while
            // "-" or "" gives null, leaving state untouched but clearing currentValue.
            val number = convertToDouble(string)
            number?.let {
              stateManager.setState(props.cardInstanceId, props.name, it)
              stateManager.setRawValue(props.cardInstanceId, props.name, string)
            }
          this@NumberInput.currentValue = number
        }

        override fun afterTextChanged(sequence: Editable) { }
    })
    renderPlaceholder()
    return containerView
  }

  override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
    props = NumberInputAttributes(newAttributes)
    renderThumbnail()
    renderPlaceholder()
  }

  override val containerView: View
    get() = binding.root

  override val value: Double?
    get() = this.currentValue

  override fun hideValidationErrors() {
    binding.errorMessage.text = ""
    binding.errorMessage.visibility = View.GONE
  }

  override fun displayValidationErrors(errorMessage: String) {
    binding.errorMessage.text = errorMessage
    binding.errorMessage.visibility = View.VISIBLE
  }

  override fun applyTheme(theme: ThemeManager) {
    super.applyTheme(theme)
    theme.applyTextStyling(binding.errorMessage, Text.error, TextColor.error)
    theme.applyTextStyling(binding.editText, Text.primary, TextColor.primary)
    binding.root.findViewById<View>(R.id.aac_subviewComponentDivider)
      .setBackgroundColor(theme.getBorderColor(BorderColor.component))

    this.binding.editText.setHintTextColor(theme.getTextColor(TextColor.hint))
    this.inactiveUnderlineColor = theme.getBorderColor(BorderColor.inputInactive)
    this.activeUnderlineColor = theme.getBorderColor(BorderColor.inputActive)
    // Re-applied here so a theme change recolors the underline at once for the field's present
    // focus state.
    this.applyUnderlineStyle(this.binding.editText.isFocused)
  }

  override fun componentDidRender(rootView: View) {
    super.componentDidRender(rootView)
    renderThumbnail()
  }

  private fun applyUnderlineStyle(isFocused: Boolean) {
    val color: Int? = if (isFocused) this.activeUnderlineColor else this.inactiveUnderlineColor
    // Before applyTheme runs, both colors are null, so focus changes leave the underline color as
    // it is.
    color?.let { binding.underline.setBackgroundColor(it) }
  }

  private fun renderPlaceholder() {
    binding.editText.hint = props.placeholder
  }

  private fun renderThumbnail() {
    if (props.thumbnailSrc.isNotBlank()) {
      // Resizes to the image view's current width and height, so the view should already be laid
      // out; componentDidRender is where this first runs.
      picasso.load(props.thumbnailSrc)
        .transform(InlineTransformation(10))
        .noFade()
        .resize(binding.image.width, binding.image.height)
        .into(binding.image)
    }
  }

  private fun convertToDouble(numberString: String?): Double? {
    val double = numberString?.toDoubleOrNull()
    // Corner case where the input string is exactly '.', in that case we'll return 0.0
    return if (numberString == ".") 0.0 else double
  }
}
