/*
 * Maps the Unsupported server message, which has no properties, to and from JSON. Any object is
 * accepted and its members are discarded, and a non-null value is written as an empty object.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AACWebsocketServerMessage_UnsupportedJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AACWebsocketServerMessage.Unsupported>() {
  /**
   * Empty options make every key unknown, so any fields in the payload are skipped and lost.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("AACWebsocketServerMessage.Unsupported").append(')')
    }

  override fun fromJson(reader: JsonReader): AACWebsocketServerMessage.Unsupported {

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards nested objects or arrays whole, which leaves the reader on the next
          // name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AACWebsocketServerMessage.Unsupported(
        )
  }

  override fun toJson(writer: JsonWriter, value: AACWebsocketServerMessage.Unsupported?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
