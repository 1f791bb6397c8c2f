/*
 * Packs the analytics context of one card (source, container, card and layout ids, status, stream
 * position and length) together with its ThemeManager so it can cross Android Parcel boundaries.
 * writeToParcel and Creator.createFromParcel must read and write the same fields in the same
 * order.
 */
package com.torradex.actioncards.feed.data.model

import android.os.Parcel
import android.os.Parcelable
import com.torradex.actioncards.analytics.model.ActionSource
import com.torradex.actioncards.renderer.theme.ThemeManager

/**
 * Explicit context for card processing
 */
data class CardFeedContext(
    val source: ActionSource,
    val containerInstanceId: String? = null,
    val cardId: String? = null,
    val cardStatus: String? = null,
    val layoutId: String? = null,
    val cardPositionInStream: Int? = null,
    val streamLength: Int? = null,
    val themeManager: ThemeManager
) : Parcelable {

    /**
     * Writes the source as its enum name and the nullable strings directly, in the exact order
     * that createFromParcel reads them back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(source.name)
        parcel.writeString(containerInstanceId)
        parcel.writeString(cardId)
        parcel.writeString(cardStatus)
        parcel.writeString(layoutId)
        // A nullable Int is written as a presence flag followed by its value only when present.
        // For example, position 3 writes 1 then 3, and null writes just 0.
        parcel.writeInt(if (cardPositionInStream != null) 1 else 0)
        cardPositionInStream?.let { parcel.writeInt(it) }
        parcel.writeInt(if (streamLength != null) 1 else 0)
        streamLength?.let { parcel.writeInt(it) }
        parcel.writeParcelable(themeManager, flags)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<CardFeedContext> {
        /**
         * The `!!` and valueOf throw if the source name is missing or is not an ActionSource
         * constant, and a missing ThemeManager also throws.
         */
        override fun createFromParcel(parcel: Parcel): CardFeedContext = CardFeedContext(
            ActionSource.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readParcelable<ThemeManager>(CardFeedContext::class.java.classLoader)!!
        )

        override fun newArray(size: Int): Array<CardFeedContext?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, because Android looks the Creator up by that field
         * name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CardFeedContext> = Creator()
    }
}
