/*
 * Holds one row of a micro matrix question: its columns, its comment settings and two mutable
 * pieces of UI state, the chosen column id and the expanded flag. The Parcel constructor and
 * writeToParcel must keep the same field order, and CREATOR rebuilds instances through that
 * constructor. Equality and hash cover all eight fields, including the mutable ones, so changing a
 * selection or expansion changes both.
 */
package com.talsano.surveys.presentation.question.matrix.micro

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

class MicroMatrixAnswerItem(
    val id: Long,
    val title: String,
    val columns: List<MicroMatrixColumnItem>,
    val isCommentAvailable: Boolean,
    val commentLabel: String,
    val commentHint: String,
    var selectedColumnId: Long? = null,
    var isExpanded: Boolean = false,
) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them; the non-null asserts throw if a
     * string was written as null.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        title = parcel.readString()!!,
        columns = ArrayList<MicroMatrixColumnItem>().apply {
            // From API 33 the typed readList overload is used, while older versions fall back to
            // the deprecated untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                parcel.readList(this, MicroMatrixColumnItem::class.java.classLoader, MicroMatrixColumnItem::class.java)
            } else {
                @Suppress("DEPRECATION")
                parcel.readList(this, MicroMatrixColumnItem::class.java.classLoader)
            }
        },
        isCommentAvailable = parcel.readByte() != 0.toByte(),
        commentLabel = parcel.readString()!!,
        commentHint = parcel.readString()!!,
        selectedColumnId = parcel.readValue(Long::class.java.classLoader) as? Long,
        isExpanded = parcel.readByte() != 0.toByte(),
    )

    /**
     * Looks the id up in columns on every read; gives null when nothing is selected or no column
     * matches, and the first match when ids repeat.
     */
    val selectedColumn: MicroMatrixColumnItem?
        get() = columns.firstOrNull { it.id == selectedColumnId }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeList(columns)
        // Booleans are written as a single byte, 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte(if (isCommentAvailable) 1 else 0)
        parcel.writeString(commentLabel)
        parcel.writeString(commentHint)
        parcel.writeValue(selectedColumnId)
        parcel.writeByte(if (isExpanded) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MicroMatrixAnswerItem

        if (id != other.id) return false
        if (title != other.title) return false
        if (columns != other.columns) return false
        if (isCommentAvailable != other.isCommentAvailable) return false
        if (commentLabel != other.commentLabel) return false
        if (commentHint != other.commentHint) return false
        if (selectedColumnId != other.selectedColumnId) return false
        if (isExpanded != other.isExpanded) return false

        return true
    }

    /**
     * Combines the same fields that equals compares, multiplying by 31 at each step; a null
     * selection adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + columns.hashCode()
        result = 31 * result + isCommentAvailable.hashCode()
        result = 31 * result + commentLabel.hashCode()
        result = 31 * result + commentHint.hashCode()
        result = 31 * result + (selectedColumnId?.hashCode() ?: 0)
        result = 31 * result + isExpanded.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<MicroMatrixAnswerItem> {
        override fun createFromParcel(parcel: Parcel): MicroMatrixAnswerItem {
            return MicroMatrixAnswerItem(parcel)
        }

        override fun newArray(size: Int): Array<MicroMatrixAnswerItem?> {
            return arrayOfNulls(size)
        }
    }

}
