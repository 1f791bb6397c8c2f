/*
 * Text styling settings, mostly strings that default to empty, with a line height of 1, nested
 * scaling attributes and an optional font family name.
 */
package com.torradex.actioncards.feed.data.model

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Typography(
    val weight: String = "",
    val style: String = "",
    val size: String = "",
    val transform: String = "",
    val lineHeight: Float = 1f,
    val scaling: TypographyScalingAttributes = TypographyScalingAttributes(),
    val fontFamily: String? = null
) : Parcelable
