/*
 * Decodes and encodes CardMetadata JSON objects with the keys title, receivedAt,
 * lastCardActiveTime and priority. One string adapter serves all three text fields and an int
 * adapter serves priority. Decoding tracks which keys appeared in a bitmask, and a cached
 * defaults-aware constructor gives missing fields the CardMetadata defaults, which are empty
 * strings and priority 5.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardMetadataJsonAdapter(moshi: Moshi) : JsonAdapter<CardMetadata>() {
    /**
     * Option indices 0 to 3 select the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "receivedAt",
            "lastCardActiveTime", "priority")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "priority")

    @Volatile
    private var constructorRef: Constructor<CardMetadata>? = null

    override fun fromJson(reader: JsonReader): CardMetadata {
        var title: String? = null
        var receivedAt: String? = null
        var lastCardActiveTime: String? = null
        // Starts at 0 only as a placeholder; if priority is absent, bit 3 stays set and the
        // constructor substitutes 5.
        var priority: Int = 0
        // A set bit marks a parameter that was not read and takes its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unmatched names return -1 and their values are discarded.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                            "title", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    receivedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "receivedAt", "receivedAt", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    lastCardActiveTime = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("lastCardActiveTime", "lastCardActiveTime", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    // An explicit null priority throws rather than using the default.
                    priority = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority",
                            "priority", reader)
                    mask0 = mask0 and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // Parameter list is the four properties, then the Int mask, then the marker type.
        val localConstructor: Constructor<CardMetadata> = this.constructorRef ?:
                CardMetadata::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
        // For {"title":"A","priority":2}, mask0 is -1 & ~0x1 & ~0x8, so receivedAt and
        // lastCardActiveTime become empty strings.
        return localConstructor.newInstance(title, receivedAt, lastCardActiveTime, priority,
                mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: CardMetadata?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are always written, including fields that still hold their defaults.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("receivedAt")
        stringAdapter.toJson(writer, value.receivedAt)
        writer.name("lastCardActiveTime")
        stringAdapter.toJson(writer, value.lastCardActiveTime)
        writer.name("priority")
        intAdapter.toJson(writer, value.priority)
        writer.endObject()
    }

    /**
     * Capacity 34 is 21 for the prefix, 12 for CardMetadata and 1 for the closing parenthesis.
     */
    override fun toString(): String = StringBuilder(34).apply {
        append("GeneratedJsonAdapter(").append("CardMetadata").append(')')
    }.toString()
}
