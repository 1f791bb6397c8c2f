/*
 * Converts Theme to and from JSON with Moshi. Construction resolves one delegate adapter per field
 * from the given Moshi instance, and options fixes which index each known key maps to in fromJson.
 * fromJson collects whichever of the four fields appear, records which were present in a bit mask,
 * and builds the object through Theme's default-argument constructor, found by reflection and
 * cached in constructorRef. toJson always writes all four fields in a fixed order.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ThemeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Theme>() {
    /**
     * Key order here sets the indexes selectName returns: name is 0, colors 1, typography 2, shape
     * 3, and any other key yields -1.
     */
    @Suppress("OPT_IN_USAGE")
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "name",
            "colors",
            "typography",
            "shape",
        )

    @Suppress("OPT_IN_USAGE")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Built from the nested parameterized type, so each inner map value is handled by the Color
     * adapter of the same Moshi instance.
     */
    @Suppress("OPT_IN_USAGE")
    private val mapOfStringMapOfStringColorAdapter: JsonAdapter<Map<String, Map<String, Color>>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    Color::class.java
                )
            ),
            emptySet(),
            "colors"
        )

    @Suppress("OPT_IN_USAGE")
    private val mapOfStringTypographyAdapter: JsonAdapter<Map<String, Typography>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Typography::class.java
            ),
            emptySet(),
            "typography"
        )

    @Suppress("OPT_IN_USAGE")
    private val mapOfStringMapOfStringStringAdapter: JsonAdapter<Map<String, Map<String, String>>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
            ),
            emptySet(),
            "shape"
        )

    @Suppress("OPT_IN_USAGE", "OPT_IN_USAGE")
    override fun fromJson(reader: JsonReader): Theme {
        var name: String? = null

        var colors: Map<String, Map<String, Color>>? = null

        var typography: Map<String, Typography>? = null

        var shape: Map<String, Map<String, String>>? = null

        reader.beginObject()
        // Every bit starts set, meaning use the default, and each field read clears its own bit.
        // For JSON holding only name, mask0 ends as 0xfffffffe, so colors, typography and shape
        // take their empty-map defaults.
        var mask0 = -1
        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws rather than falling back to the default; only
                    // an absent key leads to the default.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader
                    )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    colors = mapOfStringMapOfStringColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "colors",
                        "colors",
                        reader
                    )
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    typography = mapOfStringTypographyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "typography",
                        "typography",
                        reader
                    )
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    shape = mapOfStringMapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "shape",
                        "shape",
                        reader
                    )
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the reader stays positioned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields fall back to the defaults via the synthetic constructor and the bit mask.
        val localConstructor: Constructor<Theme> = this.constructorRef ?: Theme::class.java.getDeclaredConstructor(
            String::class.java,
            Map::class.java,
            Map::class.java,
            Map::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter of the synthetic constructor, and mask0
        // tells it which arguments to replace with their declared defaults, so the null locals for
        // absent fields are not used as values.
        return localConstructor.newInstance(
            name,
            colors,
            typography,
            shape,
            mask0,
            null
        )
    }

    @Volatile
    private var constructorRef: Constructor<Theme>? = null
    override fun toJson(writer: JsonWriter, value: Theme?) {
        // Null values throw here; nullable Theme values need the nullSafe wrapper named in the
        // message.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Default values are written too, so empty maps appear as {} rather than being omitted.
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("colors")
        mapOfStringMapOfStringColorAdapter.toJson(writer, value.colors)
        writer.name("typography")
        mapOfStringTypographyAdapter.toJson(writer, value.typography)
        writer.name("shape")
        mapOfStringMapOfStringStringAdapter.toJson(writer, value.shape)
        writer.endObject()
    }

    @Suppress("OPT_IN_USAGE")
    override fun toString(): String =
        buildString(27) {
            append("GeneratedJsonAdapter(")
            append("Theme")
            append(')')
        }
}
