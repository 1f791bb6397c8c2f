/*
 * Holds one choice of a multiple-answer question, with its optional comment, and makes it
 * Parcelable so Android can carry it in a Parcel. The secondary constructor rebuilds an item by
 * reading fields in the order writeToParcel writes them, and CREATOR hands that constructor to the
 * framework. equals and hashCode both cover all seven fields, so two items match only if their
 * selection and comment text match too.
 */
package com.talsano.surveys.presentation.question.multiple.micro

import android.os.Parcel
import android.os.Parcelable

class MicroQuestionMultipleAnswerItem(
    val id: Long,
    val title: String,
    val isCommentAvailable: Boolean,
    val commentLabel: String,
    val commentHint: String,
    var comment: String,
    var isSelected: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Reads must stay in the same order as writeToParcel: long, string, byte, three strings, byte.
     * Swapping either side puts values into the wrong fields. Each string read is asserted with
     * !!, so a null string in the parcel throws NullPointerException here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(id)
            writeString(title)
            // A Boolean is written as one byte, 1 for true and 0 for false. The reading
            // constructor treats any nonzero byte as true.
            writeByte((if (isCommentAvailable) 1 else 0).toByte())
            writeString(commentLabel)
            writeString(commentHint)
            writeString(comment)
            writeByte((if (isSelected) 1 else 0).toByte())
        }
    }

    /**
     * Compares all seven fields, including the mutable comment and isSelected, so toggling a
     * selection makes an item unequal to its earlier copy.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MicroQuestionMultipleAnswerItem

        if (id != other.id) return false
        if (title != other.title) return false
        if (isCommentAvailable != other.isCommentAvailable) return false
        if (commentLabel != other.commentLabel) return false
        if (commentHint != other.commentHint) return false
        if (comment != other.comment) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Folds the same seven fields as equals, using multiplier 31, so equal items always hash
     * alike. Because comment and isSelected are var, changing either one changes the hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + isCommentAvailable.hashCode()
        result = 31 * result + commentLabel.hashCode()
        result = 31 * result + commentHint.hashCode()
        result = 31 * result + comment.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<MicroQuestionMultipleAnswerItem> {
        override fun createFromParcel(parcel: Parcel): MicroQuestionMultipleAnswerItem {
            return MicroQuestionMultipleAnswerItem(parcel)
        }

        override fun newArray(size: Int): Array<MicroQuestionMultipleAnswerItem?> {
            return arrayOfNulls(size)
        }
    }
}
