/*
 * Maps Validation to and from a JSON object whose single field, attributes, is handled by Moshi's
 * adapter for Map<String, Any>. Values therefore come back in the library's untyped forms, such as
 * strings, doubles, booleans, lists and maps. A missing attributes field leaves mask bit 0 set,
 * and the constructor then supplies the default empty HashMap.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ValidationJsonAdapter(moshi: Moshi) : JsonAdapter<Validation>() {
  private val options: JsonReader.Options = JsonReader.Options.of("attributes")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "attributes")

  @Volatile
  private var constructorRef: Constructor<Validation>? = null

  override fun fromJson(reader: JsonReader): Validation {
    var localAttributes: Map<String, Any>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present but null attributes value throws rather than becoming an empty map.
          localAttributes = mapOfStringAnyAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("attributes", "attributes", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Cached after the first read; the parameters are the map, the default mask and the marker
    // slot.
    @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<Validation> = this.constructorRef ?:
        Validation::class.java.getDeclaredConstructor(Map::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // For {"attributes":{"a":1}} the mask becomes 0xFFFFFFFE and the map holds a mapped to 1.0.
    return localConstructor.newInstance(localAttributes, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Validation?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("attributes")
    mapOfStringAnyAdapter.toJson(writer, value.attributes)
    writer.endObject()
  }

  override fun toString(): String {
    val sb = StringBuilder(32)
    sb.append("GeneratedJsonAdapter").append('(').append("Validation").append(')')
    return sb.toString()
  }
}
