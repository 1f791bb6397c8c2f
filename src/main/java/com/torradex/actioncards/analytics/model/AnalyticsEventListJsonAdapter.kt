/*
 * Converts an AnalyticsEventList to and from a JSON object whose single key "data" holds the
 * events array. toJson writes that key through eventsAdapter, which Moshi resolves for
 * List<AnalyticsEvent>. fromJson matches keys against options by index and records in mask0
 * whether "data" was present. It then builds the object through Kotlin's default-argument
 * constructor, which it finds once by reflection and caches in constructorRef.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyticsEventListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnalyticsEventList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val eventsAdapter: JsonAdapter<List<AnalyticsEvent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AnalyticsEvent::class.java),
      emptySet(), "events")

  /**
   * Caches the reflective constructor; if two calls both find it empty, each looks it up and
   * either result works.
   */
  @Volatile
  private var constructorRef: Constructor<AnalyticsEventList>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AnalyticsEventList").append(')') }

  override fun toJson(writer: JsonWriter, value: AnalyticsEventList?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    eventsAdapter.toJson(writer, value.events)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): AnalyticsEventList {
    var events: List<AnalyticsEvent>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            events =
                eventsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events", "data",
                reader)
            // Clearing bit 0 (-1 becomes 0xfffffffe) marks events as supplied. If "data" never
            // appears, the bit stays set and the constructor uses the events default instead,
            // while an explicit JSON null throws above.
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
    val localConstructor: Constructor<AnalyticsEventList>? = constructorRef
    if (localConstructor == null) {
      val constructorReference =
          AnalyticsEventList::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorReference
      return constructorReference.newInstance(events, mask0, null)
    } else {
      return localConstructor.newInstance(events, mask0, null)
    }
  }
}
