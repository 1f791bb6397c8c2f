/*
 * Reads and writes AACProcessedEvent as JSON, sharing one string adapter between name and
 * lifecycleId and using an int adapter for version. Parsing fills nullable locals, skips unknown
 * keys, and builds the object only after the closing brace is read. Every field is mandatory: both
 * an explicit null and a missing key throw.
 */
package com.torradex.actioncards.sdk.events

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AACProcessedEventJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AACProcessedEvent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "lifecycleId", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "version")

  override fun fromJson(reader: JsonReader): AACProcessedEvent {
    var name: String? = null
    var lifecycleId: String? = null
    var version: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Uses the shared string adapter; a JSON null for name is rejected here, before the
          // object is built.
          name = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("name", "name", reader)
        }
        1 -> {
          lifecycleId = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("lifecycleId", "lifecycleId", reader)
        }
        2 -> {
          version = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("version", "version", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Calling skipName then skipValue drops both the unrecognized key and its whole value,
          // nested or not.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the JSON leaves its local null, and missingProperty turns that into an
    // exception naming the key.
    return AACProcessedEvent(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        lifecycleId = lifecycleId ?: throw Util.missingProperty("lifecycleId", "lifecycleId",
            reader),
        version = version ?: throw Util.missingProperty("version", "version", reader))
  }

  override fun toJson(writer: JsonWriter, value: AACProcessedEvent?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("lifecycleId")
    stringAdapter.toJson(writer, value.lifecycleId)
    writer.name("version")
    // version is always written as a JSON number, and no field is omitted on output.
    intAdapter.toJson(writer, value.version)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AACProcessedEvent").append(')') }
}
