package com.talsano.surveys.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper

/** A text field in the theme's answer colour. */
class MicroTalsanoTextInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : EditText(context, attrs) {

    private var textWatcher: TextWatcher? = null

    /** Shows [input] and reports every later change of the text. */
    fun bindTextInput(input: String, onInputChanged: (String) -> Unit) {
        removeTextChangedListener(textWatcher)
        setText(input)
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onInputChanged(s.toString())
            }
        }
        addTextChangedListener(textWatcher)
    }

    fun setInputHint(hint: String) {
        this.hint = hint
    }

    fun clearInputFocus() {
        clearFocus()
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        setTextColor(colorScheme.answer)
        setHintTextColor(ColorHelper.getArgbValue(colorScheme.answer, 0.5f))
        val padding = resources.getDimensionPixelSize(R.dimen.talsano_micro_option_padding)
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            cornerRadius = resources.getDimension(R.dimen.talsano_micro_button_radius)
            setStroke(resources.getDimensionPixelSize(R.dimen.talsano_micro_border_width_default), colorScheme.answer)
        }
    }
}
