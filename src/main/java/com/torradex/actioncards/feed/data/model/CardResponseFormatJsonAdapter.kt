/*
 * Converts CardResponseFormat to and from JSON with Moshi. fromJson matches keys against the
 * options table and hands each value to a field adapter. It then builds the result through a
 * cached reflective constructor that applies the default for streamContainerId. toJson writes the
 * three fields back in a fixed order. The only mutable state is the constructor cache, which all
 * calls share.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardResponseFormatJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CardResponseFormat>() {
  /**
   * The key order here sets the indexes selectName returns: 0 cardInstanceId, 1 values, 2
   * streamContainerId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cardInstanceId",
      "values", "streamContainerId")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "cardInstanceId")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Any::class.java), emptySet(), "values")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "streamContainerId")

  @Volatile
  private var constructorRef: Constructor<CardResponseFormat>? = null

  override fun fromJson(reader: JsonReader): CardResponseFormat {
    var cardInstanceId: String? = null
    var values: Map<String, Any>? = null
    var streamContainerId: String? = null
    // A set bit n means parameter n takes its default, so starting at -1 marks every parameter as
    // defaulted until its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          cardInstanceId = stringAdapter.fromJson(reader)
          // An explicit JSON null fails here at the key, while an absent key fails later as a
          // missing property.
          if (cardInstanceId == null) {
            throw Util.unexpectedNull("cardInstanceId", "cardInstanceId", reader)
          }
        }
        1 -> {
          values = mapOfStringAnyAdapter.fromJson(reader)
          if (values == null) {
            throw Util.unexpectedNull("values", "values", reader)
          }
        }
        2 -> {
          streamContainerId = nullableStringAdapter.fromJson(reader)
          // Clears bit 2 so the value read is passed instead of the default, even when it is an
          // explicit null; with no such key the mask stays -1 and the default null is used.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("DEPRECATION")
    var localConstructor: Constructor<CardResponseFormat>? = this.constructorRef
    // The lookup runs on first use; two threads racing here may both resolve it, which only
    // repeats the same work.
    if (localConstructor == null) {
      localConstructor = CardResponseFormat::class.java.getDeclaredConstructor(String::class.java,
          MutableMap::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor // Cache for subsequent calls
    }
    return localConstructor.newInstance(
        cardInstanceId ?: throw Util.missingProperty("cardInstanceId", "cardInstanceId", reader),
        values ?: throw Util.missingProperty("values", "values", reader),
        streamContainerId,
        mask0,
        null // DefaultConstructorMarker
    )
  }

  override fun toJson(writer: JsonWriter,
                      value: CardResponseFormat?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cardInstanceId")
    stringAdapter.toJson(writer, value.cardInstanceId)
    writer.name("values")
    mapOfStringAnyAdapter.toJson(writer, value.values)
    writer.name("streamContainerId")
    nullableStringAdapter.toJson(writer, value.streamContainerId)
    writer.endObject()
  }

  override fun toString(): String {
    return (StringBuilder(40)).append("GeneratedJsonAdapter(").append("CardResponseFormat").append(
        ')').toString()
  }
}
