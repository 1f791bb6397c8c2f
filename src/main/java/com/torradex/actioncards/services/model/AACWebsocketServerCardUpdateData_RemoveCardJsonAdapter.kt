/*
 * Converts between JSON objects and AACWebsocketServerCardUpdateData.RemoveCard with Moshi,
 * reading and writing subscriptionId, cardInstanceId and actionType as strings. fromJson reads the
 * object once, matching each name against a fixed options table. It then builds the instance
 * through a constructor found by reflection that also takes a bitmask, so an absent actionType
 * falls back to the class's default. That constructor lookup is cached in a volatile field shared
 * by every call on the adapter. toJson writes the three fields in a fixed order and rejects a null
 * value.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AACWebsocketServerCardUpdateData_RemoveCardJsonAdapter(moshi: Moshi) : JsonAdapter<AACWebsocketServerCardUpdateData.RemoveCard>() {
    /**
     * The index each name gets here (0, 1, 2) is what selectName returns and what the when
     * branches in fromJson match on, so reordering this list means reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subscriptionId", "cardInstanceId", "actionType")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "subscriptionId")

    override fun toString(): String = buildString(65) {
        append("GeneratedJsonAdapter(").append("AACWebsocketServerCardUpdateData.RemoveCard").append(')')
    }

    /**
     * Filled on the first fromJson call. Concurrent first calls may each look the constructor up
     * and store it, and any stored result serves later calls.
     */
    @Volatile
    private var constructorRef: Constructor<AACWebsocketServerCardUpdateData.RemoveCard>? = null

    override fun fromJson(reader: JsonReader): AACWebsocketServerCardUpdateData.RemoveCard {
        var subscriptionId: String? = null
        var cardInstanceId: String? = null
        var actionType: String? = null
        // -1 sets every bit, so at the start every parameter of the Kotlin defaults constructor is
        // marked as not supplied.
        var mask: Int = -1 // missing parameters so default value needed
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> subscriptionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptionId",
                        "subscriptionId", reader)
                1 -> cardInstanceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardInstanceId",
                        "cardInstanceId", reader)
                2 -> {
                    actionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionType",
                            "actionType", reader)
                    // Clearing bit 2 (value 4) marks the third parameter, actionType, as supplied:
                    // -1 and 0xFFFFFFFB gives -5. If the key never appears, the bit stays set and
                    // the null passed below is replaced by the class's default.
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<AACWebsocketServerCardUpdateData.RemoveCard> = this.constructorRef ?:
        AACWebsocketServerCardUpdateData.RemoveCard::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // The two required strings throw if their key never appeared, and a repeated key keeps
        // only its last value. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
                subscriptionId ?: throw Util.missingProperty("subscriptionId", "subscriptionId", reader),
                cardInstanceId ?: throw Util.missingProperty("cardInstanceId", "cardInstanceId", reader),
                actionType,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: AACWebsocketServerCardUpdateData.RemoveCard?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subscriptionId")
        stringAdapter.toJson(writer, value.subscriptionId)
        writer.name("cardInstanceId")
        stringAdapter.toJson(writer, value.cardInstanceId)
        writer.name("actionType")
        stringAdapter.toJson(writer, value.actionType)
        writer.endObject()
    }
}
