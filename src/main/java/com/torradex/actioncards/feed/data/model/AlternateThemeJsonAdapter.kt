/*
 * Moshi adapter converting AlternateTheme to and from JSON objects with a single dark key. Reading
 * collects dark and tracks which constructor parameters were supplied in a bit mask. It then
 * builds the object through the Kotlin defaults constructor, which is cached after first use.
 * Writing emits dark through the shared nullable Themes adapter.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class AlternateThemeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlternateTheme>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dark")
  private val nullableThemesAdapter: JsonAdapter<Themes?> = moshi.adapter(Themes::class.java,
      emptySet(), "dark")

  @Volatile
  private var constructorRef: Constructor<AlternateTheme>? = null

  override fun fromJson(reader: JsonReader): AlternateTheme? {
    var dark: Themes? = null
    // All bits set means every parameter takes its default; e.g. no dark key leaves -1, so dark
    // defaults to null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          dark = nullableThemesAdapter.fromJson(reader)
          // Clearing bit 0 (the mask becomes -2) tells the constructor that dark was supplied.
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
    // Reflectively invoke the synthetic defaults constructor.
    @Suppress("DEPRECATION")
    val localConstructor: Constructor<AlternateTheme> = this.constructorRef ?:
        AlternateTheme::class.java.getDeclaredConstructor(Themes::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The constructor is looked up reflectively once and kept in the volatile field for later
    // calls.
    return localConstructor.newInstance(
        dark,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: AlternateTheme?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dark")
    nullableThemesAdapter.toJson(writer, value.dark)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AlternateTheme").append(')')
  }
}
