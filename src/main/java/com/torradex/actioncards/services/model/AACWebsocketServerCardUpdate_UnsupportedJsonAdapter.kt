/*
 * Reads and writes the unsupported card update as an empty JSON object: writing emits "{}", and
 * reading accepts any object, discards its contents and returns a new instance.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AACWebsocketServerCardUpdate_UnsupportedJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AACWebsocketServerCardUpdate.Unsupported>() {
  /**
   * No names are registered, so selectName returns -1 for every key and each key and value in the
   * input is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  public override fun toJson(writer: JsonWriter, value: AACWebsocketServerCardUpdate.Unsupported?)
      {
    // Null is rejected here instead of being written as JSON null.
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): AACWebsocketServerCardUpdate.Unsupported {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AACWebsocketServerCardUpdate.Unsupported()
  }

  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("AACWebsocketServerCardUpdate.Unsupported").append(')')
      }
}
