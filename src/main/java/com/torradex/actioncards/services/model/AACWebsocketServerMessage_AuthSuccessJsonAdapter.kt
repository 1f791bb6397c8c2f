/*
 * Reads and writes the auth-success message, which has no fields: writing emits an empty object,
 * and reading consumes any object, discards every key and returns a new instance. When this
 * adapter is reached through the polymorphic adapter, the messageType key is one of the keys
 * skipped.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AACWebsocketServerMessage_AuthSuccessJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AACWebsocketServerMessage.AuthSuccess>() {
  /**
   * The option list is empty, so selectName reports -1 for every name and each entry is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  public override fun toJson(writer: JsonWriter, value: AACWebsocketServerMessage.AuthSuccess?) {
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): AACWebsocketServerMessage.AuthSuccess {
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
    return AACWebsocketServerMessage.AuthSuccess()
  }

  public override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("AACWebsocketServerMessage.AuthSuccess").append(')') }
}
