/*
 * Reads and writes FontFamily as JSON with the keys fontFamily, src, weight and style. fromJson
 * collects values into locals and records in mask0 which default-valued parameters were supplied.
 * It then calls FontFamily's default-argument constructor, found by reflection and cached in
 * constructorRef. toJson always writes all four keys, with src as JSON null when it is absent.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FontFamilyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FontFamily>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("fontFamily", "src", "weight", "style")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fontFamily")

  /**
   * src may be null, so it gets its own adapter that lets null through instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "src")

  @Volatile
  private var constructorRef: Constructor<FontFamily>? = null

  override fun fromJson(reader: JsonReader): FontFamily {
    // Each set bit tells the default-argument constructor to use the default for that parameter.
    // Starting at -1 sets every bit, so every default applies.
    var mask0 = -1
    var fontFamily: String? = null
    var src: String? = null
    var weight: String? = null
    var style: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> fontFamily = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fontFamily",
            "fontFamily", reader)
        1 -> {
          src = nullableStringAdapter.fromJson(reader)
          // Clears bit 1, the second parameter, so the src just read is passed as it is, even a
          // JSON null. If the key never appears, bit 1 stays set and FontFamily's default null is
          // used.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> weight = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weight", "weight",
            reader)
        3 -> style = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Looked up on first use and then reused. The two trailing parameter types, the int mask and
    // the marker, select the default-argument constructor rather than the plain one.
    val localConstructor = constructorRef ?:
        FontFamily::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      constructorRef = it
    }
    // The final null fills the marker parameter. Missing required keys throw before the call.
    return localConstructor.newInstance(
        fontFamily ?: throw Util.missingProperty("fontFamily", "fontFamily", reader),
        src,
        weight ?: throw Util.missingProperty("weight", "weight", reader),
        style ?: throw Util.missingProperty("style", "style", reader),
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: FontFamily?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fontFamily")
    stringAdapter.toJson(writer, value.fontFamily)
    writer.name("src")
    nullableStringAdapter.toJson(writer, value.src)
    writer.name("weight")
    stringAdapter.toJson(writer, value.weight)
    writer.name("style")
    stringAdapter.toJson(writer, value.style)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("FontFamily").append(')') }
}
