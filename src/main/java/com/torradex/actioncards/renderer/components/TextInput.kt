/*
 * Renders an editable text field whose text is mirrored into the shared state manager under the
 * card instance id and the field name. onCreate inflates the binding and seeds currentValue from
 * stored state or the default. render then sets up lines, hint and length limit, shows the value
 * and attaches focus and text listeners. Every text change updates both the state manager and
 * currentValue, which value reports as an empty string when null. applyTheme caches the underline
 * colours that the focus listener applies, and losing focus calls validate().
 */
package com.torradex.actioncards.renderer.components

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.TextInputBinding
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.TextInputProps
import com.torradex.actioncards.renderer.lib.InlineTransformation
import com.torradex.actioncards.renderer.theme.BorderColor
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager

internal class TextInput(attributes: ComponentAttributes) : ValidatableComponent<String>(attributes) {

    /**
     * Null until onCreate inflates the layout, and binding throws if read before that, so onCreate
     * must run before render, applyTheme or any other view access.
     */
    private var _binding: TextInputBinding? = null
    private val binding get() = _binding!!

    var currentValue: String? = null
    var props: TextInputProps = TextInputProps(attributes)
    /**
     * Both colours stay null until applyTheme runs, and until then applyUnderlineStyle leaves the
     * underline unchanged.
     */
    private var inactiveUnderlineColor: Int? = null
    private var activeUnderlineColor: Int? = null

    override fun onCreate() {
        super.onCreate()
        _binding = TextInputBinding.inflate(layoutInflater)

        // Restore current value from state manager, falling back to the default value
        this.currentValue = (this.stateManager.getState(attributes.cardInstanceId).responseValues[props.name] as? String) ?: props.defaultValue

        // Save value if is not null nor blank
        currentValue?.let {
            // Blank text such as spaces is not written back, so stored state keeps what it had.
            if (!it.isBlank()) {
                this.stateManager.setState(props.cardInstanceId, props.name, it)
            }
        }
    }

    override val containerView: View get() {
        return binding.root
    }

    override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
        props = TextInputProps(attributes)
        renderPlaceholder()
        renderThumbnail()
    }

    override fun render(): View {
        if (props.thumbnailSrc.isNotBlank()) {
            binding.image.visibility = View.VISIBLE
        }
        applyNumberOfLines()
        renderPlaceholder()
        applyMaxLength()
        // The text is set before the watcher below is added, so this initial fill does not write
        // to the state manager again.
        binding.editText.setText(value)
        binding.editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // This runs on both gaining and losing focus, so the soft keyboard is hidden in
                // either case.
                imm.hideSoftInputFromWindow(binding.editText.windowToken, 0)
                applyUnderlineStyle(hasFocus)
                if (!hasFocus) {
                    this@TextInput.validate()
                }
            }
        }
        binding.editText.addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                stateManager.setState(
                    props.cardInstanceId,
                    props.name,
                    text.toString()
                )
                currentValue = text.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}
        })
        return containerView
    }

    private fun renderPlaceholder() {
        binding.editText.hint = props.placeholder
    }

    private fun applyNumberOfLines() {
        val minLines = props.getNumberOfLines()
        val maxLines = if (props.getMaxNumberOfLines() != 0) props.getMaxNumberOfLines() else minLines
        // A max of 0 falls back to minLines. For example, 3 and 0 gives exactly three lines, 1 and
        // 5 gives a field growing from one to five lines, 0 and 0 gives multi-line with up to 999
        // lines, and 1 and 0 leaves the layout's own settings.
        if (minLines != 1 || maxLines > 1) {
            binding.editText.setSingleLine(false)
            if (minLines != 0) {
                binding.editText.setLines(minLines)
                binding.editText.setMaxLines(maxLines)
            } else {
                binding.editText.setMaxLines(999)
            }
        }
    }

    private fun applyMaxLength() {
        // Zero or less adds no limit; otherwise the filters array is replaced, so this length
        // filter becomes the only one on the field.
        if (props.getMaxLength() > 0) {
            binding.editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(props.getMaxLength()))
        }
    }

    private fun renderThumbnail() {
        if (props.thumbnailSrc.isNotBlank()) {
            // Uses the image view's width and height as they are when this runs, which is from
            // componentDidRender and attribute updates, not from render.
            picasso
                .load(props.thumbnailSrc)
                .transform(InlineTransformation(10))
                .noFade()
                .resize(binding.image.width, binding.image.height)
                .into(binding.image)
        }
    }

    override fun componentDidRender(rootView: View) {
        super.componentDidRender(rootView)
        renderThumbnail()
    }

    override fun displayValidationErrors(errorMessage: String) {
        binding.errorMessage.text = errorMessage
        binding.errorMessage.visibility = View.VISIBLE
    }

    override fun hideValidationErrors() {
        binding.errorMessage.text = ""
        binding.errorMessage.visibility = View.GONE
    }

    override val value: String get() {
        return currentValue ?: ""
    }

    override fun applyTheme(theme: ThemeManager) {
        super.applyTheme(theme)
        theme.applyTextStyling(binding.errorMessage, Text.error, TextColor.error)
        theme.applyTextStyling(binding.editText, Text.primary, TextColor.primary)
        binding.root.findViewById<View>(R.id.aac_subviewComponentDivider).setBackgroundColor(theme.getBorderColor(BorderColor.component))
        binding.editText.setHintTextColor(theme.getTextColor(TextColor.hint))
        inactiveUnderlineColor = theme.getBorderColor(BorderColor.inputInactive)
        activeUnderlineColor = theme.getBorderColor(BorderColor.inputActive)
        // Applies the colours just cached so the underline matches the field's current focus state
        // at once.
        applyUnderlineStyle(binding.editText.isFocused)
    }

    private fun applyUnderlineStyle(isFocused: Boolean) {
        val lineColor = when (isFocused) {
            true -> activeUnderlineColor
            false -> inactiveUnderlineColor
        }
        lineColor?.let { binding.underline.setBackgroundColor(it) }
    }
}
