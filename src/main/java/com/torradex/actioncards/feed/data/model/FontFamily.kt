/*
 * Holds a font family name, an optional source, a weight and a style. Moshi maps it through
 * FontFamilyJsonAdapter, and Android parcels it field by field.
 */
package com.torradex.actioncards.feed.data.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FontFamily(
    var fontFamily: String,
    val src: String? = null,
    var weight: String,
    var style: String
): Parcelable {
    /**
     * Reads in the order writeToParcel writes. Only src may come back null; the other three throw
     * through !! if null was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fontFamily)
        parcel.writeString(src)
        parcel.writeString(weight)
        parcel.writeString(style)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FontFamily> {
        override fun createFromParcel(parcel: Parcel): FontFamily {
            return FontFamily(parcel)
        }

        override fun newArray(size: Int): Array<FontFamily?> {
            return arrayOfNulls(size)
        }
    }
}
