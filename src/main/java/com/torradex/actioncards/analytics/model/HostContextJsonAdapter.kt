/*
 * Converts HostContext, which has no fields, to and from an empty JSON object. Reading consumes
 * and discards every key, so any input object is accepted, and writing emits {}.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HostContextJsonAdapter(moshi: Moshi) : JsonAdapter<HostContext>() {
  /**
   * There are no known names, so selectName returns -1 for each key and every entry is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String = "GeneratedJsonAdapter(${"HostContext"})"

  override fun fromJson(reader: JsonReader): HostContext {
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
    return HostContext()
  }

  override fun toJson(writer: JsonWriter, value: HostContext?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
