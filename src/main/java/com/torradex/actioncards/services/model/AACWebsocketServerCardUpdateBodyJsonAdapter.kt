/*
 * Reads and writes the server's card-update batch, an object whose optional "updates" array goes
 * through a list adapter taken from the given Moshi instance. The data class gives updates a
 * default, so fromJson cannot use the plain constructor. Instead it records which fields were
 * present in a bitmask and calls the Kotlin synthetic defaults constructor by reflection. That
 * constructor is cached after its first lookup.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AACWebsocketServerCardUpdateBodyJsonAdapter(
        moshi: Moshi
) : JsonAdapter<AACWebsocketServerCardUpdateBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("updates")!!

    /**
     * Volatile, so a constructor stored by one thread is visible to others; threads that race may
     * each look it up and store their own result.
     */
    @Volatile
    private var constructorRef: Constructor<AACWebsocketServerCardUpdateBody>? = null

    private val listOfAACWebsocketServerCardUpdateAdapter: JsonAdapter<List<AACWebsocketServerCardUpdate>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AACWebsocketServerCardUpdate::class.java),
        emptySet(), "updates")

    override fun toJson(writer: JsonWriter, value: AACWebsocketServerCardUpdateBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("updates")
        listOfAACWebsocketServerCardUpdateAdapter.toJson(writer, value.updates)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AACWebsocketServerCardUpdateBody {
        var updates: List<AACWebsocketServerCardUpdate>? = null
        // Every bit starts set, meaning every parameter takes its default; bit 0 stands for
        // updates.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    updates = listOfAACWebsocketServerCardUpdateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updates", "updates", reader)
                    // Clearing the bit tells the synthetic constructor not to apply the default value
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<AACWebsocketServerCardUpdateBody> = this.constructorRef
            ?: AACWebsocketServerCardUpdateBody::class.java.getDeclaredConstructor(List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // For {} the mask stays -1, so bit 0 is set and the null updates is replaced by
        // emptyList(). For {"updates": []} the mask becomes -2 and the parsed list is kept.
        return localConstructor
                .newInstance(
                        updates,
                        mask0,
                        null)
    }

    override fun toString(): String {
        return StringBuilder(54).apply {
            append("GeneratedJsonAdapter(").append("AACWebsocketServerCardUpdateBody").append(')')
        }.toString()
    }
}
