/*
 * Converts Properties to and from a JSON object with twelve optional keys. fromJson matches each
 * key against options, decodes it with the adapter for its type and clears that key's bit in a
 * mask. The values and the mask then go to the synthetic default-argument constructor of
 * Properties, which is looked up by reflection on first use and cached in constructorRef. toJson
 * writes all twelve names in a fixed order, including null values.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PropertiesJsonAdapter(moshi: Moshi) : JsonAdapter<Properties>() {
  /**
   * Each name's position here is both its index in the when below and its bit in mask0, so
   * reordering or inserting a name means updating both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("subviewId", "subviewTitle",
      "subviewLevel", "linkMethod", "url", "payload", "resolvedVariables", "reason", "message",
      "source", "path", "statusCode")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "subviewId")

  /**
   * Uses the boxed Integer type so that a JSON null or a missing value can be held as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "subviewLevel")

  /**
   * Built from a parameterized Map<String, Any> type, so values inside payload come back as
   * Moshi's generic types, such as Double for numbers.
   */
  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "payload")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "resolvedVariables")

  /**
   * Set after the first lookup. Concurrent first calls may each resolve it, and they all get the
   * same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Properties>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"Properties"})"

  override fun fromJson(reader: JsonReader): Properties {
    var subviewId: String? = null
    var subviewTitle: String? = null
    var subviewLevel: Int? = null
    var linkMethod: String? = null
    var url: String? = null
    var payload: Map<String, Any>? = null
    var resolvedVariables: Map<String, String>? = null
    var reason: String? = null
    var message: String? = null
    var source: String? = null
    var path: String? = null
    var statusCode: Int? = null
    // Bit set for each defaulted parameter that was not read.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Unlike userLocalTimestamp in EventContextJsonAdapter, an explicit null is accepted
          // here. Because the default is also null, a null and an absent key give the same result,
          // and a repeated key overwrites the earlier value.
          subviewId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          subviewTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          subviewLevel = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          linkMethod = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          payload = nullableMapOfStringAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          resolvedVariables = nullableMapOfStringStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          reason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          source = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          path = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          statusCode = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter types mirror the constructor: the twelve properties, then the Int mask, then
    // the marker slot, which is passed null.
    val localConstructor: Constructor<Properties> = this.constructorRef
        ?: Properties::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Int::class.javaObjectType, String::class.java, String::class.java, Map::class.java,
            Map::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        subviewId,
        subviewTitle,
        subviewLevel,
        linkMethod,
        url,
        payload,
        resolvedVariables,
        reason,
        message,
        source,
        path,
        statusCode,
        mask0,
        null
    )
  }

  /**
   * Every property is written even when null; whether a null pair actually appears in the output
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: Properties?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subviewId")
    nullableStringAdapter.toJson(writer, value.subviewId)
    writer.name("subviewTitle")
    nullableStringAdapter.toJson(writer, value.subviewTitle)
    writer.name("subviewLevel")
    nullableIntAdapter.toJson(writer, value.subviewLevel)
    writer.name("linkMethod")
    nullableStringAdapter.toJson(writer, value.linkMethod)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("payload")
    nullableMapOfStringAnyAdapter.toJson(writer, value.payload)
    writer.name("resolvedVariables")
    nullableMapOfStringStringAdapter.toJson(writer, value.resolvedVariables)
    writer.name("reason")
    nullableStringAdapter.toJson(writer, value.reason)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value.source)
    writer.name("path")
    nullableStringAdapter.toJson(writer, value.path)
    writer.name("statusCode")
    nullableIntAdapter.toJson(writer, value.statusCode)
    writer.endObject()
  }
}
