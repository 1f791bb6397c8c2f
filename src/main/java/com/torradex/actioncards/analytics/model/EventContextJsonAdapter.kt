/*
 * Reads and writes EventContext as a JSON object holding one string under "userLocalTimestamp".
 * fromJson notes in a bitmask whether that key was seen. It hands the value and the mask to the
 * Kotlin default-argument constructor, which it finds by reflection once and caches in
 * constructorRef. toJson writes the field back through the same string adapter.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EventContextJsonAdapter(moshi: Moshi) : JsonAdapter<EventContext>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("userLocalTimestamp")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "userLocalTimestamp")

  @Volatile
  private var constructorRef: Constructor<EventContext>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"EventContext"})"

  override fun fromJson(reader: JsonReader): EventContext {
    var userLocalTimestamp: String? = null
    // Bit set for each defaulted parameter that was not read.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected with an exception rather than falling back to the
          // default.
          userLocalTimestamp = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userLocalTimestamp", "userLocalTimestamp", reader)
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
    val localConstructor: Constructor<EventContext> = this.constructorRef
        ?: EventContext::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    return localConstructor.newInstance(
        userLocalTimestamp,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: EventContext?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userLocalTimestamp")
    stringAdapter.toJson(writer, value.userLocalTimestamp)
    writer.endObject()
  }
}
