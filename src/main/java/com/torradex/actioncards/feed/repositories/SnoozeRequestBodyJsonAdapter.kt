/*
 * Converts SnoozeRequestBody to and from a JSON object with three required string fields. fromJson
 * reads names in any order, maps each to an index in the options table and collects values into
 * nullable locals. Only after endObject does it check that all three arrived. One string adapter
 * serves every field in both directions, and toJson emits the fields in declaration order.
 */
package com.torradex.actioncards.feed.repositories

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SnoozeRequestBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SnoozeRequestBody>() {
  /**
   * This order fixes the indices used below: cardInstanceId is 0, interval 1, streamContainerId 2;
   * reordering this list without changing the when branches would swap fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cardInstanceId", "interval", "streamContainerId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java,
      emptySet(), "cardInstanceId")

  override fun fromJson(reader: JsonReader): SnoozeRequestBody {
    var cardInstanceId: String? = null
    var interval: String? = null
    var streamContainerId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> cardInstanceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "cardInstanceId", "cardInstanceId", reader)
        // interval is kept as the raw string; no format check happens while parsing.
        1 -> interval = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interval",
            "interval", reader)
        2 -> streamContainerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "streamContainerId", "streamContainerId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SnoozeRequestBody(
        cardInstanceId = cardInstanceId ?: throw Util.missingProperty("cardInstanceId",
            "cardInstanceId", reader),
        interval = interval ?: throw Util.missingProperty("interval", "interval", reader),
        streamContainerId = streamContainerId ?: throw Util.missingProperty("streamContainerId",
            "streamContainerId", reader)
    )
  }

  /**
   * A null value throws immediately rather than writing a JSON null; callers that need a JSON null
   * must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: SnoozeRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cardInstanceId")
    stringAdapter.toJson(writer, value_.cardInstanceId)
    writer.name("interval")
    stringAdapter.toJson(writer, value_.interval)
    writer.name("streamContainerId")
    stringAdapter.toJson(writer, value_.streamContainerId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SnoozeRequestBody").append(')')
  }
}
