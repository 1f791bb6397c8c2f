/*
 * Represents a font stored as a font_family row that can also travel between Android components as
 * a Parcelable. Each new instance loads a Typeface from filePath. writeToParcel and CREATOR must
 * handle the six fields in the same order.
 */
package com.torradex.actioncards.feed.data.db

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import java.io.File

@Entity(tableName = "font_family")
class FontFamilyEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "font_family_id")
    val fontFamilyId: Int = 0,
    val name: String,
    val weight: String,
    val style: String,
    val src: String?,
    val filePath: String
) : Parcelable {

    // Falls back to the default typeface when there is no source or the file can't be loaded.
    @Ignore
    val typeface: Typeface = if (src != null) {
        // This runs on every construction, including Room reads and unparcelling, so each instance
        // with a src reads the font file.
        try {
            Typeface.createFromFile(File(filePath))
        } catch (ex: Exception) {
            Typeface.DEFAULT
        }
    } else {
        Typeface.DEFAULT
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The write order must match the reads in createFromParcel; src is the only field
            // written here that may be null.
            writeInt(fontFamilyId)
            writeString(name)
            writeString(weight)
            writeString(style)
            writeString(src)
            writeString(filePath)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FontFamilyEntity> = object : Parcelable.Creator<FontFamilyEntity> {
            // The non-null assertions throw if any string other than src reads back as null.
            override fun createFromParcel(parcel: Parcel) =
                FontFamilyEntity(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!
                )

            override fun newArray(size: Int): Array<FontFamilyEntity?> = arrayOfNulls(size)
        }
    }
}
