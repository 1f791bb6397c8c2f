/*
 * Lays out one header row: a progress label that takes the spare width, and a square close button
 * holding a multiplication sign. setup must run to fill in the progress text, while the colours
 * and the close listener are set separately by the caller.
 */
package com.talsano.surveys.presentation.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.theming.MicroButtonDrawableFactory

/** The point's place in the survey ("2 / 5") and the close button. */
class MicroSurveyHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val progressTextView = TextView(context)
    private val closeButton = TextView(context).apply {
        text = "\u00D7"
        textSize = 24f
        gravity = Gravity.CENTER
        contentDescription = context.getString(R.string.talsano_close)
        background = MicroButtonDrawableFactory.createCloseButtonBackground(context)
        isFocusable = true
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Width 0 with weight 1 lets the label fill whatever width the fixed-size close button
        // leaves.
        addView(progressTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val size = resources.getDimensionPixelSize(R.dimen.talsano_micro_close_button_size)
        addView(closeButton, LayoutParams(size, size))
    }

    fun setup(displayEngine: DisplayEngine, surveyPoint: SurveyPoint) {
        val points = displayEngine.surveyPoints
        // The position counts from 1, so the third of five points reads "3 / 5". A point missing
        // from the engine's list gives indexOf -1 and reads "0 / 5".
        progressTextView.text = "${points.indexOf(surveyPoint) + 1} / ${points.size}"
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        progressTextView.setTextColor(colorScheme.question)
        closeButton.setTextColor(colorScheme.question)
    }

    fun setOnCloseButtonListener(listener: OnClickListener) {
        closeButton.setOnClickListener(listener)
    }
}
