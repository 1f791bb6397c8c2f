/*
 * Parcelable typography scaling setting: an enabled flag plus optional minimum and maximum sizes,
 * which default to false and null. writeToParcel stores enabled as 1 or 0 followed by the two
 * strings, and createFromParcel must read them back in that same order.
 */
package com.torradex.actioncards.feed.data.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TypographyScalingAttributes(
  val enabled: Boolean = false,
  val minimumSize: String? = null,
  val maximumSize: String? = null
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(if (enabled) 1 else 0)
    parcel.writeString(minimumSize)
    parcel.writeString(maximumSize)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<TypographyScalingAttributes> {
    override fun createFromParcel(parcel: Parcel): TypographyScalingAttributes {
      return TypographyScalingAttributes(
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<TypographyScalingAttributes?> {
      return arrayOfNulls(size)
    }
  }

}
