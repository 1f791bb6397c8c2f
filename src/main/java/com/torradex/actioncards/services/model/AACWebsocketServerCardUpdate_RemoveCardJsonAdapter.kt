/*
 * Reads and writes the outer AACWebsocketServerCardUpdate.RemoveCard message, a JSON object with
 * one required data key. The contents of data are parsed and written by the Moshi adapter for
 * AACWebsocketServerCardUpdateData.RemoveCard. Other keys at this level are skipped, and a null or
 * missing data throws.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AACWebsocketServerCardUpdate_RemoveCardJsonAdapter(moshi: Moshi) : JsonAdapter<AACWebsocketServerCardUpdate.RemoveCard>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * Comes from Moshi rather than being built directly, so it resolves to whatever adapter the
     * Moshi instance holds for the inner type.
     */
    private val removeCardAdapter: JsonAdapter<AACWebsocketServerCardUpdateData.RemoveCard> =
        moshi.adapter(AACWebsocketServerCardUpdateData.RemoveCard::class.java, emptySet(), "data")

    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("AACWebsocketServerCardUpdate.RemoveCard").append(')')
    }

    override fun fromJson(reader: JsonReader): AACWebsocketServerCardUpdate.RemoveCard {
        var data: AACWebsocketServerCardUpdateData.RemoveCard? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If data repeats, each occurrence is fully parsed and checked, but only the last
                // one is kept.
                0 -> data = removeCardAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AACWebsocketServerCardUpdate.RemoveCard(
                data = data ?: throw Util.missingProperty("data", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AACWebsocketServerCardUpdate.RemoveCard?) {
        // Throws on null, so wrap with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        removeCardAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
