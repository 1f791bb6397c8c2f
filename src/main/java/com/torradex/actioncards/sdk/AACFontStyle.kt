package com.torradex.actioncards.sdk

/** Describes the style of the [AACEmbeddedFont] */
enum class AACFontStyle {
    Italic,
    None;

    /**
     * Lowercase strings; None renders as "normal", not "none".
     */
    override fun toString(): String = when (this) {
        Italic -> "italic"
        None -> "normal"
    }
}
