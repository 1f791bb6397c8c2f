package com.talsano.surveys.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

/** A comment field under its label. */
class MicroTalsanoCommentField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val labelView = TextView(context)
    private val input = MicroTalsanoTextInput(context)

    init {
        orientation = VERTICAL
        addView(labelView)
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setLabel(label: String) {
        labelView.text = label
    }

    fun setInputHint(inputHint: String) {
        input.setInputHint(inputHint)
    }

    fun bindTextInput(input: String, onInputChanged: (String) -> Unit) {
        this.input.bindTextInput(input, onInputChanged)
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        labelView.setTextColor(colorScheme.question)
        input.applyColorScheme(colorScheme)
    }

    fun setOnInputFocused(onFocused: () -> Unit) {
        input.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) onFocused() }
    }

    fun clearInputFocus() {
        input.clearInputFocus()
    }

    /** Scrolls the field's scrolling parents until it is fully in view. */
    fun scrollTo() {
        requestRectangleOnScreen(Rect(0, 0, width, height))
    }
}
