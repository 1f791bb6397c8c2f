/*
 * Converts DismissRequestBody to and from a JSON object with two required string fields. fromJson
 * walks the object's names and matches each against the options table by index. It stores each
 * value in a nullable local and builds the body only after both are present. toJson writes both
 * fields in fixed order through the same string adapter.
 */
package com.torradex.actioncards.feed.repositories

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class DismissRequestBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DismissRequestBody>() {
  /**
   * Index 0 maps to cardInstanceId and 1 to streamContainerId; selectName returns -1 for any other
   * name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cardInstanceId", "streamContainerId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java,
      emptySet(), "cardInstanceId")

  override fun fromJson(reader: JsonReader): DismissRequestBody {
    var cardInstanceId: String? = null
    var streamContainerId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> cardInstanceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "cardInstanceId", "cardInstanceId", reader)
        1 -> streamContainerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "streamContainerId", "streamContainerId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field absent from the object reaches here as null and throws a missing-property error; an
    // explicit JSON null has already thrown inside the loop.
    return DismissRequestBody(
        cardInstanceId = cardInstanceId ?: throw Util.missingProperty("cardInstanceId",
            "cardInstanceId", reader),
        streamContainerId = streamContainerId ?: throw Util.missingProperty("streamContainerId",
            "streamContainerId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DismissRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cardInstanceId")
    stringAdapter.toJson(writer, value_.cardInstanceId)
    writer.name("streamContainerId")
    stringAdapter.toJson(writer, value_.streamContainerId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("DismissRequestBody").append(')')
  }
}
