/*
 * Serializes StreamContext as a JSON object with three nullable integer keys and one nullable
 * string key. An Int adapter and a String adapter, both taken from the Moshi instance at
 * construction, handle every value in both directions. fromJson collects fields into locals,
 * clears one mask bit per key seen and skips unknown keys. It then passes the locals and the mask
 * to a cached reflective constructor, so missing keys get the constructor's defaults.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StreamContextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StreamContext>() {
    /**
     * Cached after the first lookup; volatile so a value stored by one thread is visible to
     * others, though concurrent first calls may both resolve it.
     */
    @Volatile
    private var constructorRef: Constructor<StreamContext>? = null

    /**
     * selectName returns the position in this list, which the when branches below depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cardPositionInStream",
            "streamLength", "streamLengthVisible", "displayMode")

    /**
     * Uses the boxed Integer type, for which Moshi's built-in adapter accepts JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "cardPositionInStream")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "displayMode")

    override fun toJson(writer: JsonWriter, value: StreamContext?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cardPositionInStream")
        nullableIntAdapter.toJson(writer, value.cardPositionInStream)
        writer.name("streamLength")
        nullableIntAdapter.toJson(writer, value.streamLength)
        writer.name("streamLengthVisible")
        nullableIntAdapter.toJson(writer, value.streamLengthVisible)
        writer.name("displayMode")
        nullableStringAdapter.toJson(writer, value.displayMode)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): StreamContext {
        var cardPositionInStream: Int? = null
        var streamLength: Int? = null
        var streamLengthVisible: Int? = null
        var displayMode: String? = null
        // Each bit left set tells the constructor to use that parameter's default value
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cardPositionInStream = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    streamLength = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    streamLengthVisible = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    displayMode = nullableStringAdapter.fromJson(reader)
                    // Bits 0 to 3 match the four parameters in order. For
                    // {"streamLength":10,"displayMode":"stream"} the mask ends as -1 & ~2 & ~8,
                    // leaving bits 0 and 2 set, so those two integers take their defaults.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The parameter types must match the defaults-aware constructor exactly, with the four
        // field types followed by the Int mask and the marker class; otherwise
        // getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor: Constructor<StreamContext> = this.constructorRef
            ?: StreamContext::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            cardPositionInStream, streamLength, streamLengthVisible, displayMode, mask0, null
        )
    }

    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("StreamContext").append(')')
        }
    }
}
