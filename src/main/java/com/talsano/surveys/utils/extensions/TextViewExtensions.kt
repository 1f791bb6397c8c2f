package com.talsano.surveys.utils.extensions

import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible

/** Shows [text] as HTML, or hides the view when it is null or empty. */
fun TextView.setHtmlTextOrHide(text: String?) {
    isVisible = !text.isNullOrEmpty()
    this.text = text?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }
}

/** The colour of the text and of its links. */
fun TextView.setHtmlTextColor(color: Int) {
    setTextColor(color)
    setLinkTextColor(color)
}
