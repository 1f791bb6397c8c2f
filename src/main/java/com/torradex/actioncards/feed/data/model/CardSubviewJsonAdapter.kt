/*
 * Reads and writes CardSubview as a JSON object with nodes and title. fromJson accepts both keys
 * in any order, skips unknown ones, and calls the constructor directly because neither parameter
 * has a default. toJson writes nodes, inherited from CardView, and then title.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CardSubviewJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CardSubview>() {
  private val options: JsonReader.Options = JsonReader.Options.of("nodes", "title")

  private val listOfLayoutNodeAdapter: JsonAdapter<List<LayoutNode>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LayoutNode::class.java), emptySet(),
      "nodes")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")

  override fun fromJson(reader: JsonReader): CardSubview {
    var nodes: List<LayoutNode>? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          nodes = listOfLayoutNodeAdapter.fromJson(reader)
          // A null nodes value in the JSON is rejected at once; an absent key is caught after
          // endObject.
          if (nodes == null) {
            throw Util.unexpectedNull("nodes", "nodes", reader)
          }
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
      }
    }
    reader.endObject()
    // Both fields are required: {"nodes": []} without a title throws a missing-property error
    // naming title.
    return CardSubview(
        nodes = nodes ?: throw Util.missingProperty("nodes", "nodes", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
                      value: CardSubview?) {
    // Null input is refused; wrapping the adapter with nullSafe() makes it write JSON null
    // instead.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nodes")
    listOfLayoutNodeAdapter.toJson(writer, value.nodes)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.endObject()
  }

  /**
   * The builder capacity of 33 matches the length of the returned text.
   */
  override fun toString(): String {
    return (StringBuilder(33)).append("GeneratedJsonAdapter(").append("CardSubview").append(')').toString()
  }
}
