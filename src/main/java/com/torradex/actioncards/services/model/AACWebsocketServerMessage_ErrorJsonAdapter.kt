/*
 * Converts an Error server message to and from a JSON object whose only recognised property is
 * "data", passing the body through an adapter obtained from the supplied Moshi instance. fromJson
 * collects the body and skips every other name, then builds the message, and toJson names "data"
 * before delegating the body.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AACWebsocketServerMessage_ErrorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AACWebsocketServerMessage.Error>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val nullableAACWebsocketServerErrorBodyAdapter: JsonAdapter<AACWebsocketServerErrorBody?> =
      moshi.adapter(AACWebsocketServerErrorBody::class.java, emptySet(), "data")

  /**
   * Capacity 53 equals the string's length: 21 for the prefix, 31 for the type name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("AACWebsocketServerMessage.Error").append(')')
    }

  override fun fromJson(reader: JsonReader): AACWebsocketServerMessage.Error {
    var data: AACWebsocketServerErrorBody? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "data" key overwrites the earlier value, and a missing or null one leaves
        // data null.
        0 -> data = nullableAACWebsocketServerErrorBodyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AACWebsocketServerMessage.Error(
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value: AACWebsocketServerMessage.Error?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableAACWebsocketServerErrorBodyAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
