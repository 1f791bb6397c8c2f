/*
 * Converts ResolvedVariables to and from a JSON object with three optional string keys, "a", "b"
 * and "c". Writing emits all three keys in fixed order through one shared nullable string adapter.
 * Reading collects whichever keys appear and records in a bit mask which ones were present. It
 * then passes the values and the mask to a cached reflective constructor, so absent keys take the
 * constructor's defaults while keys given as JSON null stay null.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResolvedVariablesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResolvedVariables>() {
    /**
     * Holds the defaults-aware constructor found on the first read; it is volatile so other
     * threads see it once stored, and concurrent first reads may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<ResolvedVariables>? = null

    /**
     * selectName returns the index in this list, so the when branches below must keep the same
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("a", "b", "c")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "a")

    override fun toJson(writer: JsonWriter, value: ResolvedVariables?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("a")
        nullableStringAdapter.toJson(writer, value.a)
        writer.name("b")
        nullableStringAdapter.toJson(writer, value.b)
        writer.name("c")
        nullableStringAdapter.toJson(writer, value.c)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ResolvedVariables {
        var a: String? = null
        var b: String? = null
        var c: String? = null
        // Each bit left set tells the constructor to use that parameter's default value
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    a = nullableStringAdapter.fromJson(reader)
                    // Clearing bit n marks parameter n as supplied: {"a":"x","c":"y"} leaves -1 &
                    // ~1 & ~4, so only bit 1 stays set and the second parameter takes its default.
                    // A repeated key overwrites the earlier value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    b = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    c = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val localConstructor: Constructor<ResolvedVariables> = this.constructorRef
            ?: ResolvedVariables::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(a, b, c, mask0, null)
    }

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("ResolvedVariables").append(')')
        }
    }
}
