/*
 * Holds the feed and workflow themes plus font families, with every field defaulted, so it can be
 * parcelled and read from JSON.
 */
package com.torradex.actioncards.feed.data.model

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Themes(
    val feed: Theme = Theme(),
    val workflow: Theme = Theme(),
    val fontFamilies: List<FontFamily> = ArrayList()
) : Parcelable
