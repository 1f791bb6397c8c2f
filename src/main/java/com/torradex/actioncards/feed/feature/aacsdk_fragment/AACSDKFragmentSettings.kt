/*
 * A Parcelable pair of view id and stream container id, passed to the SDK fragment in its
 * arguments Bundle. Fields are written and read in the same order, int then string.
 */
package com.torradex.actioncards.feed.feature.aacsdk_fragment

import android.os.Parcel
import android.os.Parcelable

data class AACSDKFragmentSettings(
    val viewId: Int,
    val streamContainerInstanceId: String
) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(viewId)
        parcel.writeString(streamContainerInstanceId)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<AACSDKFragmentSettings> {

        /**
         * A null string read from the parcel throws here, so the stream container id must never be
         * written as null.
         */
        override fun createFromParcel(parcel: Parcel): AACSDKFragmentSettings =
            AACSDKFragmentSettings(parcel.readInt(), parcel.readString()!!)

        override fun newArray(size: Int): Array<AACSDKFragmentSettings?> = arrayOfNulls(size)
    }

    companion object {
        const val TAG = "AACSDKFragmentSettings"

        @JvmField
        val CREATOR: Parcelable.Creator<AACSDKFragmentSettings> = Creator()
    }
}
