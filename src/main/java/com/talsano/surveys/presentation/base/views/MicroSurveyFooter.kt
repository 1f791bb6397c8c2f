/*
 * Shows a centred "powered by" line naming the host of the display engine's powered-by URL, and
 * hides itself when there is none; the container calls setup, applyColorScheme and
 * setOnPoweredByClick.
 */
package com.talsano.surveys.presentation.base.views

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.core.view.isVisible
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DisplayEngine

/** "Powered by" the survey's site; shown only when the survey names one. */
class MicroSurveyFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun setup(displayEngine: DisplayEngine) {
        val url = displayEngine.poweredByUrl
        // A null URL makes the view gone and its text null, so the footer takes no space.
        isVisible = url != null
        // A URL with a scheme shows only its host; a string that parses with no host is shown
        // whole instead.
        text = url?.let { context.getString(R.string.talsano_powered_by, Uri.parse(it).host ?: it) }
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        setTextColor(colorScheme.question)
    }

    fun setOnPoweredByClick(onClick: () -> Unit) {
        setOnClickListener { onClick() }
    }
}
