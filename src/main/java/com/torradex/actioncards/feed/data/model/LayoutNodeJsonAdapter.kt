/*
 * Reads and writes LayoutNode objects as JSON objects with four keys, handing each value to a
 * Moshi adapter for its declared type, including a list adapter for nested children. fromJson
 * gathers whichever keys appear into locals, records in a bit mask which ones were seen, and
 * builds the node through a reflectively found constructor that takes that mask, so absent keys
 * fall back to the constructor's defaults. toJson always writes all four keys in a fixed order.
 * The reflected constructor is looked up once and kept in a shared field for later reads.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LayoutNodeJsonAdapter(moshi: Moshi) : JsonAdapter<LayoutNode>() {
  /**
   * The key order here fixes the indexes that selectName returns in fromJson, so reordering it
   * means renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "children",
      "attributes", "validations")

  /**
   * The last argument is the property name Moshi uses in error messages from this adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val listOfLayoutNodeAdapter: JsonAdapter<List<LayoutNode>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LayoutNode::class.java),
      emptySet(), "children")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "attributes")

  private val mapOfStringValidationAdapter: JsonAdapter<Map<String, Validation>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Validation::class.java), emptySet(), "validations")

  /**
   * Filled on the first read; two threads racing here both store the same constructor, so the
   * repeated lookup changes nothing.
   */
  @Volatile
  private var constructorRef: Constructor<LayoutNode>? = null

  override fun fromJson(reader: JsonReader): LayoutNode {
    var type: String? = null
    var children: List<LayoutNode>? = null
    var attributes: Map<String, Any?>? = null
    var validations: Map<String, Validation>? = null
    // Starts with every bit set, and each key found clears its own bit (type bit 0, children bit
    // 1, attributes bit 2, validations bit 3); a bit still set tells the constructor to use that
    // parameter's default. With only type and children present, the mask ends as 0xfffffffc, which
    // is -4.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null fails here with the property name and reader path, while a
            // missing key only leaves its bit set.
            type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                reader)
            mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
            children = listOfLayoutNodeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("children",
                "children", reader)
            mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
            attributes = mapOfStringAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attributes",
                "attributes", reader)
            mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
            validations = mapOfStringValidationAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("validations", "validations", reader)
            mask = mask and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped along with their values, so a later toJson does not write
          // them back.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The trailing marker parameter, and the null passed for it, select the constructor that
    // honours the mask; its parameter types must match LayoutNode's four properties in order.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = constructorRef ?:
        LayoutNode::class.java.getDeclaredConstructor(String::class.java,
        List::class.java, Map::class.java, Map::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return localConstructor.newInstance(
        type,
        children,
        attributes,
        validations,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: LayoutNode?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("children")
    listOfLayoutNodeAdapter.toJson(writer, value.children)
    writer.name("attributes")
    mapOfStringAnyAdapter.toJson(writer, value.attributes)
    writer.name("validations")
    mapOfStringValidationAdapter.toJson(writer, value.validations)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("LayoutNode").append(')') }
}
