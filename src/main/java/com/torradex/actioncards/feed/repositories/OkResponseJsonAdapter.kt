/*
 * Reads and writes OkResponse as a JSON object with one required boolean field, ok. Reading
 * matches names against a one-entry options table and skips unknown names with their values. It
 * rejects both an explicit null and a missing field, while writing refuses a null value.
 */
package com.torradex.actioncards.feed.repositories

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OkResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OkResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
      Boolean::class.java,
      emptySet(), "ok")

  override fun fromJson(reader: JsonReader): OkResponse {
    var ok: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 is the only possible match for this one-name table; a JSON null for ok throws
        // here rather than defaulting to false.
        0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OkResponse(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OkResponse?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.endObject()
  }

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("OkResponse").append(')')
  }
}
