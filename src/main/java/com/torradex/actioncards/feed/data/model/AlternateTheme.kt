/*
 * Parcelable, JSON-mapped holder of an optional dark theme; absent means null.
 */
package com.torradex.actioncards.feed.data.model

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class AlternateTheme(
    val dark: Themes? = null
) : Parcelable
