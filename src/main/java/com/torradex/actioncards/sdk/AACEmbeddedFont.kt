package com.torradex.actioncards.sdk

import android.graphics.Typeface

/** Data class representing the properties of a font
 * @property familyName name of the font family
 * @property typeface font
 * @property weight font weight
 * @property style generic style of the font
 * */
data class AACEmbeddedFont(
    val familyName: String,
    val typeface: Typeface,
    val weight: AACFontWeight,
    val style: AACFontStyle
)
