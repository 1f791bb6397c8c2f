/*
 * Reads and writes TypographyScalingAttributes as a JSON object with enabled, minimumSize and
 * maximumSize. fromJson records in a bit mask which names appeared and passes the mask to a cached
 * reflective constructor, so absent fields keep the class defaults of false and null. toJson
 * always emits all three names in a fixed order.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TypographyScalingAttributesJsonAdapter(moshi: Moshi) :
    JsonAdapter<TypographyScalingAttributes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "minimumSize",
      "maximumSize")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "minimumSize")

  /**
   * Looked up once on first use; if two threads race, the lookup is at worst repeated and an equal
   * constructor is stored.
   */
  @Volatile
  private var constructorRef: Constructor<TypographyScalingAttributes>? = null

  override fun fromJson(reader: JsonReader): TypographyScalingAttributes {
    var localEnabled = false
    var localMinimumSize: String? = null
    var localMaximumSize: String? = null
    // Bit 0 is enabled, bit 1 minimumSize and bit 2 maximumSize, and a bit still set means the
    // default is used. Input with enabled and maximumSize clears bits 0 and 2, giving 0xFFFFFFFA,
    // so minimumSize falls back to null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // enabled has no null form, so a JSON null throws a JsonDataException naming the field
          // instead of falling back to false.
          localEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
              "enabled", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit null is accepted and clears the bit, which gives the same value as the
          // default.
          localMinimumSize = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          localMaximumSize = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<TypographyScalingAttributes> =
        this.constructorRef ?:
        TypographyScalingAttributes::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(localEnabled, localMinimumSize, localMaximumSize, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: TypographyScalingAttributes?) {
    // A null value is rejected; callers that need null output wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, value.enabled)
    writer.name("minimumSize")
    nullableStringAdapter.toJson(writer, value.minimumSize)
    writer.name("maximumSize")
    nullableStringAdapter.toJson(writer, value.maximumSize)
    writer.endObject()
  }

  override fun toString(): String {
    val sb = StringBuilder(49)
    sb.append("GeneratedJsonAdapter").append('(').append("TypographyScalingAttributes").append(')')
    return sb.toString()
  }
}
