/*
 * Reads and writes Themes as a JSON object with "feed", "workflow" and "fontFamilies" keys. One
 * Theme adapter serves both theme keys, and a list adapter handles the font families. fromJson
 * accepts the keys in any order, skips unknown ones, rejects explicit nulls and tracks the keys it
 * saw in a bit mask. It then calls the Kotlin default-arguments constructor, so missing keys take
 * the defaults declared on Themes. The constructor is found by reflection once and cached in
 * constructorRef.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ThemesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Themes>() {
    private val options: JsonReader.Options = JsonReader.Options.of("feed", "workflow", "fontFamilies")

    private val themeAdapter: JsonAdapter<Theme> = moshi.adapter(Theme::class.java, emptySet(), "feed")

    /**
     * The type is built as a parameterized MutableList of FontFamily so that Moshi supplies an
     * adapter that reads each element as FontFamily.
     */
    private val listOfFontFamilyAdapter: JsonAdapter<List<FontFamily>> = moshi.adapter<List<FontFamily>>(
        Types.newParameterizedType(MutableList::class.java, FontFamily::class.java), emptySet(), "fontFamilies")

    @Volatile
    private var constructorRef: Constructor<Themes>? = null

    override fun fromJson(reader: JsonReader): Themes {
        var feed: Theme? = null
        var workflow: Theme? = null
        var fontFamilies: List<FontFamily>? = null
        // Bits 0, 1 and 2 stand for feed, workflow and fontFamilies, and a set bit means the
        // default is used. An empty object leaves -1, giving the Themes() defaults for all three.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // feed
                    feed = themeAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("feed", "feed", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    // workflow
                    workflow = themeAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("workflow", "workflow", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    // fontFamilies
                    fontFamilies = listOfFontFamilyAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("fontFamilies", "fontFamilies", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter types must match the default-arguments constructor exactly: two Theme,
        // List, the int mask and the marker class.
        val localConstructor: Constructor<Themes> = this.constructorRef ?:
                Themes::class.java.getDeclaredConstructor(
                    Theme::class.java, Theme::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            feed,
            workflow,
            fontFamilies,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Themes?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("feed")
        themeAdapter.toJson(writer, value.feed)
        writer.name("workflow")
        themeAdapter.toJson(writer, value.workflow)
        writer.name("fontFamilies")
        listOfFontFamilyAdapter.toJson(writer, value.fontFamilies)
        writer.endObject()
    }

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Themes").append(')')
    }
}
