/*
 * Converts Typography to and from JSON objects with the fields weight, style, size, transform,
 * lineHeight, scaling and fontFamily, passing each value to an adapter for its type taken from the
 * Moshi instance. fromJson accepts the fields in any order and records in a bit mask which ones
 * appeared. It then builds the object through a cached reflective constructor that takes that
 * mask, so absent fields get Typography's declared defaults. toJson writes every field in a fixed
 * order. Only fontFamily may be JSON null; a null in any other field throws.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TypographyJsonAdapter(moshi: Moshi) : JsonAdapter<Typography>() {
  /**
   * The position of each name here is what selectName returns, so this order must match the when
   * branches and the mask bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("weight", "style", "size",
      "transform", "lineHeight", "scaling", "fontFamily")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "weight")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "lineHeight")

  private val typographyScalingAttributesAdapter: JsonAdapter<TypographyScalingAttributes> =
      moshi.adapter(TypographyScalingAttributes::class.java, emptySet(), "scaling")

  /**
   * Kept apart from stringAdapter because fontFamily is the only field that accepts JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fontFamily")

  /**
   * The defaults constructor is looked up on the first fromJson and reused; the field is volatile
   * so other threads see the stored value.
   */
  @Volatile
  private var constructorRef: Constructor<Typography>? = null

  override fun fromJson(reader: JsonReader): Typography {
    var localWeight: String? = null
    var localStyle: String? = null
    var localSize: String? = null
    var localTransform: String? = null
    var localLineHeight = 0f
    var localScaling: TypographyScalingAttributes? = null
    var localFontFamily: String? = null
    // Bit i stays set while field i is absent, and a set bit makes the constructor use that
    // parameter's default. Reading only size and fontFamily clears bits 2 and 6, which leaves
    // 0xFFFFFFBB.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          localWeight = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weight",
              "weight", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          localStyle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          localSize = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          localTransform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transform",
              "transform", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          localLineHeight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lineHeight",
              "lineHeight", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          localScaling = typographyScalingAttributesAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("scaling", "scaling", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // A JSON null is kept here and its bit is cleared, so the null replaces any default.
          localFontFamily = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume a name it cannot match, so the name is skipped first and
          // then its value, whatever shape that value has.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<Typography> =
        this.constructorRef ?:
        Typography::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, Float::class.javaPrimitiveType,
            TypographyScalingAttributes::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter. Placeholders such as 0f for a missing
    // lineHeight are ignored because their bits are still set.
    return localConstructor.newInstance(localWeight, localStyle, localSize, localTransform, localLineHeight,
        localScaling, localFontFamily, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Typography?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("weight")
    stringAdapter.toJson(writer, value.weight)
    writer.name("style")
    stringAdapter.toJson(writer, value.style)
    writer.name("size")
    stringAdapter.toJson(writer, value.size)
    writer.name("transform")
    stringAdapter.toJson(writer, value.transform)
    writer.name("lineHeight")
    floatAdapter.toJson(writer, value.lineHeight)
    writer.name("scaling")
    typographyScalingAttributesAdapter.toJson(writer, value.scaling)
    writer.name("fontFamily")
    nullableStringAdapter.toJson(writer, value.fontFamily)
    writer.endObject()
  }

  override fun toString(): String {
    val sb = StringBuilder(32)
    sb.append("GeneratedJsonAdapter").append('(').append("Typography").append(')')
    return sb.toString()
  }
}
