/*
 * Converts between JSON objects and AACWebsocketServerCardUpdateData.ReplaceFeed. Its
 * subscriptionId is a string, and its cardInstances value is handed to the Moshi adapter for
 * AACWebsocketServerCardInstances. Both fields are required, so fromJson calls the constructor
 * directly with named arguments, with no bitmask or reflection. Unknown keys are skipped, and
 * toJson writes the two fields in a fixed order.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AACWebsocketServerCardUpdateData_ReplaceFeedJsonAdapter(moshi: Moshi) : JsonAdapter<AACWebsocketServerCardUpdateData.ReplaceFeed>() {
    private val options: JsonReader.Options = JsonReader.Options.of("subscriptionId", "cardInstances")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "subscriptionId")

    /**
     * Comes from the same Moshi instance, so parsing of the nested cardInstances object goes to
     * whatever adapter that instance has for the type.
     */
    private val aACWebsocketServerCardInstancesAdapter: JsonAdapter<AACWebsocketServerCardInstances> =
        moshi.adapter(AACWebsocketServerCardInstances::class.java, emptySet(), "cardInstances")

    override fun toString(): String = buildString(66) {
        append("GeneratedJsonAdapter(").append("AACWebsocketServerCardUpdateData.ReplaceFeed").append(')')
    }

    override fun fromJson(reader: JsonReader): AACWebsocketServerCardUpdateData.ReplaceFeed {
        var subscriptionId: String? = null
        var cardInstances: AACWebsocketServerCardInstances? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either field throws at once, while an absent key is
                // caught later as a missing property.
                0 -> subscriptionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptionId",
                        "subscriptionId", reader)
                1 -> cardInstances = aACWebsocketServerCardInstancesAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("cardInstances", "cardInstances", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped to leave the reader at the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} reaches here with both locals null and fails on subscriptionId first.
        return AACWebsocketServerCardUpdateData.ReplaceFeed(
                subscriptionId = subscriptionId ?: throw Util.missingProperty("subscriptionId", "subscriptionId",
                        reader),
                cardInstances = cardInstances ?: throw Util.missingProperty("cardInstances", "cardInstances", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AACWebsocketServerCardUpdateData.ReplaceFeed?) {
        // Throws rather than writing JSON null, so callers needing null output wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subscriptionId")
        stringAdapter.toJson(writer, value.subscriptionId)
        writer.name("cardInstances")
        aACWebsocketServerCardInstancesAdapter.toJson(writer, value.cardInstances)
        writer.endObject()
    }
}
