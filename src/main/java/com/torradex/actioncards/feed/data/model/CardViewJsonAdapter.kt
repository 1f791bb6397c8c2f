/*
 * Converts CardView to and from JSON with Moshi; the nodes key is optional. fromJson records in a
 * bit mask whether nodes was read. It passes that mask to the reflective constructor Kotlin
 * provides for default arguments, which is cached after the first lookup. An absent key therefore
 * yields the class default, an empty list.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardViewJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CardView>() {
  private val options: JsonReader.Options = JsonReader.Options.of("nodes")

  private val listOfLayoutNodeAdapter: JsonAdapter<List<LayoutNode>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LayoutNode::class.java),
      emptySet(), "nodes")

  @Volatile
  private var constructorRef: Constructor<CardView>? = null

  override fun fromJson(reader: JsonReader): CardView {
    var nodes: List<LayoutNode>? = null
    // All bits set means every parameter uses its default until its key is read.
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
          nodes = listOfLayoutNodeAdapter.fromJson(reader)
          if (nodes == null) {
            throw Util.unexpectedNull("nodes", "nodes", reader)
          }
          // Clears bit 0: for {"nodes": []} the mask goes from -1 to -2, so the parsed list is
          // used; for {} it stays -1 and nodes falls back to the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("DEPRECATION")
    var localConstructor: Constructor<CardView>? = this.constructorRef
    if (localConstructor == null) {
      localConstructor = CardView::class.java.getDeclaredConstructor(MutableList::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor // Cache for subsequent calls
    }
    // nodes may still be null here; the set mask bit makes the constructor ignore it.
    return localConstructor.newInstance(
        nodes,
        mask0,
        null // DefaultConstructorMarker
    )
  }

  override fun toJson(writer: JsonWriter,
                      value: CardView?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nodes")
    listOfLayoutNodeAdapter.toJson(writer, value.nodes)
    writer.endObject()
  }

  override fun toString(): String {
    return (StringBuilder(30)).append("GeneratedJsonAdapter(").append("CardView").append(')').toString()
  }
}
