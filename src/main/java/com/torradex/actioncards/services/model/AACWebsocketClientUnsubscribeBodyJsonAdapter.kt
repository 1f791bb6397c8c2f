/*
 * Converts a client unsubscribe body to and from a JSON object holding one required
 * "subscriptionIds" string array. Both directions hand the array to a list-of-strings adapter
 * taken once from the given Moshi instance. Reading skips unknown keys and throws a
 * JsonDataException when the key is absent or null.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class AACWebsocketClientUnsubscribeBodyJsonAdapter(
        moshi: Moshi
) : JsonAdapter<AACWebsocketClientUnsubscribeBody>() {
    /**
     * Lists the only known key, so selectName below returns 0 for it and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subscriptionIds")!!

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "subscriptionIds")
    override fun toJson(writer: JsonWriter, value: AACWebsocketClientUnsubscribeBody?) {
        // Null values are rejected, so a nullable field must use this adapter through nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subscriptionIds")
        listOfStringAdapter.toJson(writer, value.subscriptionIds)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AACWebsocketClientUnsubscribeBody {
        reader.beginObject()
        var subscriptionIds: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> subscriptionIds = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptionIds",
                    "subscriptionIds", reader)
            }
        }
        reader.endObject()
        return AACWebsocketClientUnsubscribeBody(
                subscriptionIds ?: throw Util.missingProperty("subscriptionIds", "subscriptionIds", reader))
    }

    override fun toString(): String {
        // Capacity 55 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 33
        // for the class name and 1 for ")".
        return StringBuilder(55).apply {
            append("GeneratedJsonAdapter(").append("AACWebsocketClientUnsubscribeBody").append(')')
        }.toString()
    }
}
