/*
 * Holds a named theme as string-keyed maps of colors, typography and shape values, and writes it
 * to and rebuilds it from an Android Parcel by hand. writeToParcel emits the name, then for each
 * map its entry count followed by its entries, and createFromParcel reads that same sequence back
 * in the same order, so the two methods must change together. JSON conversion goes through the
 * generated Moshi adapter requested by the annotation.
 */
package com.torradex.actioncards.feed.data.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.squareup.moshi.JsonClass
import java.util.HashMap
import java.util.LinkedHashMap

@JsonClass(generateAdapter = true)
data class Theme(
    val name: String = "",
    val colors: Map<String, Map<String, Color>> = HashMap(),
    val typography: Map<String, Typography> = HashMap(),
    val shape: Map<String, Map<String, String>> = HashMap()
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Each map is written as its size and then key/value pairs, with nested maps repeating that
     * layout; Color and Typography entries write themselves inline, so their own parcel layouts
     * sit inside this stream.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)

        parcel.writeInt(colors.size)
        colors.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeInt(value.size)
            value.forEach { (innerKey, innerValue) ->
                parcel.writeString(innerKey)
                innerValue.writeToParcel(parcel, 0)
            }
        }

        parcel.writeInt(typography.size)
        typography.forEach { (key, value) ->
            parcel.writeString(key)
            value.writeToParcel(parcel, 0)
        }

        parcel.writeInt(shape.size)
        shape.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeInt(value.size)
            value.forEach { (innerKey, innerValue) ->
                parcel.writeString(innerKey)
                parcel.writeString(innerValue)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Theme> {
        override fun createFromParcel(parcel: Parcel): Theme {
            // The name is read first and must be non-null; a null string here throws instead of
            // defaulting.
            val name = parcel.readString()!!

            val colorsSize = parcel.readInt()
            // Rebuilt maps are LinkedHashMaps presized from the stored count, so entries keep the
            // order in which they were written.
            val colors = LinkedHashMap<String, Map<String, Color>>(colorsSize)
            repeat(colorsSize) {
                // Null keys do not survive as null: they are replaced by empty strings, so two
                // null keys in one map would collapse into a single entry.
                val key = parcel.readString() ?: ""
                val innerMapSize = parcel.readInt()
                val innerMap = LinkedHashMap<String, Color>(innerMapSize)
                repeat(innerMapSize) {
                    // Color is read through its own CREATOR and Typography through
                    // parcelableCreator, matching the inline writeToParcel calls on the write
                    // side.
                    innerMap[parcel.readString() ?: ""] = Color.CREATOR.createFromParcel(parcel)
                }
                colors[key] = innerMap
            }

            val typographySize = parcel.readInt()
            val typography = LinkedHashMap<String, Typography>(typographySize)
            repeat(typographySize) {
                typography[parcel.readString() ?: ""] = parcelableCreator<Typography>().createFromParcel(parcel)
            }

            val shapeSize = parcel.readInt()
            val shape = LinkedHashMap<String, Map<String, String>>(shapeSize)
            repeat(shapeSize) {
                val key = parcel.readString() ?: ""
                val innerMapSize = parcel.readInt()
                val innerMap = LinkedHashMap<String, String>(innerMapSize)
                repeat(innerMapSize) {
                    // A null shape value is also replaced by an empty string.
                    innerMap[parcel.readString() ?: ""] = parcel.readString() ?: ""
                }
                shape[key] = innerMap
            }

            return Theme(name, colors, typography, shape)
        }

        override fun newArray(size: Int): Array<Theme?> = arrayOfNulls(size)
    }
}
