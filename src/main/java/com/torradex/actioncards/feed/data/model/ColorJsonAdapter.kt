/*
 * Converts Color to and from a JSON object with the keys color and opacity. fromJson walks the
 * object's names and keeps each value in a local until endObject, then builds the Color. toJson
 * writes both keys in the same order.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ColorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Color>() {
  /**
   * The position in this list is what selectName returns, so the when branches 0 and 1 must follow
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("color", "opacity")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "color")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "opacity")

  override fun fromJson(reader: JsonReader): Color {
    var color: String? = null
    var opacity: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for color fails here, before any Color is built.
        0 -> color = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color",
            reader)
        1 -> opacity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opacity",
            "opacity", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, which throws missingProperty. If a key
    // repeats, the last value wins.
    return Color(
        color = color ?: throw Util.missingProperty("color", "color", reader),
        opacity = opacity ?: throw Util.missingProperty("opacity", "opacity", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Color?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color")
    stringAdapter.toJson(writer, value.color)
    writer.name("opacity")
    floatAdapter.toJson(writer, value.opacity)
    writer.endObject()
  }

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Color").append(')') }
}
