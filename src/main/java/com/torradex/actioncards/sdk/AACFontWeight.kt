package com.torradex.actioncards.sdk

/**
 * The [AACEmbeddedFont] is set to bold or normal.
 * */
enum class AACFontWeight {
    Bold,
    None;

    /**
     * None renders as "normal", the same text as AACFontStyle.None.
     */
    override fun toString(): String {
        return when (this) {
            Bold -> "bold"
            None -> "normal"
        }
    }
}
