/*
 * Reads and writes SdkContext as a JSON object with one nullable string key, "containerId".
 * Writing always emits that key through the shared string adapter. Reading skips unknown keys and
 * tracks in a bit mask whether the key appeared. It then builds the result through a cached
 * reflective constructor, which applies the default when the key is missing.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SdkContextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SdkContext>() {
    /**
     * Filled lazily on the first fromJson call and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<SdkContext>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("containerId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "containerId")

    override fun toJson(writer: JsonWriter, value: SdkContext?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("containerId")
        // Whether a null containerId appears in the output depends on the writer's serializeNulls
        // setting.
        nullableStringAdapter.toJson(writer, value.containerId)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SdkContext {
        var containerId: String? = null
        // Each bit left set tells the constructor to use that parameter's default value
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    containerId = nullableStringAdapter.fromJson(reader)
                    // Only bit 0 is used: an empty object {} leaves the mask at -1 and the
                    // constructor applies the null default, while {"containerId":null} clears the
                    // bit and passes null explicitly.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val localConstructor: Constructor<SdkContext> = this.constructorRef
            ?: SdkContext::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(containerId, mask0, null)
    }

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("SdkContext").append(')')
        }
    }
}
