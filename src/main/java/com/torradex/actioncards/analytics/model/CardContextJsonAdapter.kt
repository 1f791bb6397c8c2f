/*
 * Serializes CardContext as a JSON object with four nullable string keys and reads it back. toJson
 * writes the four names in declaration order through one shared nullableStringAdapter. fromJson
 * matches names against options by index and clears one bit of mask0 for each key it sees. It
 * passes the values plus the mask to Kotlin's default-argument constructor, which it looks up by
 * reflection on first use and caches in constructorRef.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CardContext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cardInstanceId",
      "cardInstanceStatus", "cardPresentation", "cardViewState")

  /**
   * One adapter serves all four fields because they share the String? type; it returns null for a
   * JSON null instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cardInstanceId")

  @Volatile
  private var constructorRef: Constructor<CardContext>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("CardContext").append(')') }

  override fun toJson(writer: JsonWriter, value: CardContext?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cardInstanceId")
    nullableStringAdapter.toJson(writer, value.cardInstanceId)
    writer.name("cardInstanceStatus")
    nullableStringAdapter.toJson(writer, value.cardInstanceStatus)
    writer.name("cardPresentation")
    nullableStringAdapter.toJson(writer, value.cardPresentation)
    writer.name("cardViewState")
    nullableStringAdapter.toJson(writer, value.cardViewState)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CardContext {
    var cardInstanceId: String? = null
    var cardInstanceStatus: String? = null
    var cardPresentation: String? = null
    var cardViewState: String? = null
    // Each bit stands for one constructor parameter in order, and a set bit tells the constructor
    // to use that parameter's default. For example, input with only cardPresentation clears bit 2,
    // giving 0xfffffffb, so the other three fields default to null.
    var mask0 = -1
    reader.beginObject()
    // A repeated key overwrites the earlier value, and its bit is already cleared.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            cardInstanceId = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            cardInstanceStatus = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            cardPresentation = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            cardViewState = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<CardContext>? = constructorRef
    if (localConstructor == null) {
      val constructorReference =
          CardContext::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      // Stores the lookup so that later calls skip reflection.
      this.constructorRef = constructorReference
      return constructorReference.newInstance(cardInstanceId, cardInstanceStatus, cardPresentation,
          cardViewState, mask0, null)
    } else {
      return localConstructor.newInstance(cardInstanceId, cardInstanceStatus, cardPresentation,
          cardViewState, mask0, null)
    }
  }
}
