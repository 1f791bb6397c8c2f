/*
 * A matrix column, with its id, name and an editable comment, that can be written to a Parcel and
 * read back. The Parcel constructor reads a long and two strings in the same order that
 * writeToParcel writes them; changing one order without the other misreads the data.
 */
package com.talsano.surveys.presentation.question.matrix.micro

import android.os.Parcel
import android.os.Parcelable

class MicroMatrixColumnItem(
    val id: Long,
    val name: String,
    var comment: String = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeLong(id)
            writeString(name)
            writeString(comment)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two items are equal only when id, name and comment all match, so changing comment changes
     * both equality and hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MicroMatrixColumnItem

        if (id != other.id) return false
        if (name != other.name) return false
        if (comment != other.comment) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + comment.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<MicroMatrixColumnItem> {
        override fun createFromParcel(parcel: Parcel): MicroMatrixColumnItem {
            return MicroMatrixColumnItem(parcel)
        }

        override fun newArray(size: Int): Array<MicroMatrixColumnItem?> {
            return arrayOfNulls(size)
        }
    }
}
