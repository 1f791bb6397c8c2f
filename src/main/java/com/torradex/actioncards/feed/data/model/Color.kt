/*
 * Holds a color string and an opacity that Moshi reads through ColorJsonAdapter and Android passes
 * in a Parcel. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.torradex.actioncards.feed.data.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Color (
    val color: String,
    val opacity: Float
    ): Parcelable {
    /**
     * Reads in the order writeToParcel writes, so color comes first. The !! throws if the parcel
     * held a null color.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readFloat()
    ) 
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(color)
        parcel.writeFloat(opacity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Color> {
        override fun createFromParcel(parcel: Parcel): Color {
            return Color(parcel)
        }

        override fun newArray(size: Int): Array<Color?> {
            return arrayOfNulls(size)
        }
    }
}
