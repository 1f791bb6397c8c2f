/*
 * Reads and writes the data wrapper object, and hands the inner event to the adapter Moshi
 * supplies for AACEventPayload. Reading accepts keys in any order, ignores unknown ones and
 * requires that data be present and non-null.
 */
package com.torradex.actioncards.sdk.events

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AACEventPayloadBodyJsonAdapter(moshi: Moshi) : JsonAdapter<AACEventPayloadBody>() {

    override fun toString(): String = "GeneratedJsonAdapter(AACEventPayloadBody)"
    private val options: JsonReader.Options = JsonReader.Options.of("data")
    private val aACEventPayloadAdapter: JsonAdapter<AACEventPayload> =
        moshi.adapter(AACEventPayload::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): AACEventPayloadBody {
        reader.beginObject()
        var result: AACEventPayload? = null
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for any other key, whose name and
            // value are then skipped; a repeated data key overwrites the earlier result.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> result = aACEventPayloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
            }
        }
        reader.endObject()
        // This check runs only after endObject, so a body with no data key fails as a missing
        // property rather than as an unexpected null.
        if (result == null) {
            throw Util.missingProperty("data", "data", reader)
        }

        return AACEventPayloadBody(
            data = result
        )
    }

    override fun toJson(writer: JsonWriter, value: AACEventPayloadBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        aACEventPayloadAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
