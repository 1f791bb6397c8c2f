/*
 * Converts the UpdateCards server message to and from a JSON object that holds a single "data"
 * property with the card-update body. The body is read and written through an adapter for that
 * type obtained from Moshi. Unknown keys are skipped on input, and toJson names "data" before
 * delegating the body.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AACWebsocketServerMessage_UpdateCardsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AACWebsocketServerMessage.UpdateCards>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val nullableAACWebsocketServerCardUpdateBodyAdapter: JsonAdapter<AACWebsocketServerCardUpdateBody?> =
      moshi.adapter(AACWebsocketServerCardUpdateBody::class.java, emptySet(), "data")

  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("AACWebsocketServerMessage.UpdateCards").append(')')
    }

  override fun fromJson(reader: JsonReader): AACWebsocketServerMessage.UpdateCards {
    var data: AACWebsocketServerCardUpdateBody? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is "data", the only entry in options, and -1 stands for any other key.
      when (reader.selectName(options)) {
        0 -> data = nullableAACWebsocketServerCardUpdateBodyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without "data", such as {}, still yields a message, with data null.
    return AACWebsocketServerMessage.UpdateCards(
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value: AACWebsocketServerMessage.UpdateCards?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableAACWebsocketServerCardUpdateBodyAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
