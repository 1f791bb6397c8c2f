/*
 * Converts ThemePayload to and from a JSON object keyed "theme", "alternate" and "interfaceStyle",
 * passing each value to the Moshi adapter for its type. fromJson accepts the keys in any order and
 * notes in a bit mask which ones were present. It then calls the Kotlin default-arguments
 * constructor, so absent keys take their declared defaults. toJson writes all three keys in a
 * fixed order. The reflective constructor is found once and cached.
 */
package com.torradex.actioncards.feed.data.model

import com.torradex.actioncards.sdk.AACInterfaceStyle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ThemePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ThemePayload>() {
    /**
     * The key order here fixes the indices that selectName returns: 0 for theme, 1 for alternate,
     * 2 for interfaceStyle, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("theme", "alternate", "interfaceStyle")

    private val nullableThemesAdapter: JsonAdapter<Themes?> =
        moshi.adapter(Themes::class.java, emptySet(), "lightTheme")

    private val nullableAlternateThemeAdapter: JsonAdapter<AlternateTheme?> =
        moshi.adapter(AlternateTheme::class.java, emptySet(), "alternate")

    private val aACInterfaceStyleAdapter: JsonAdapter<AACInterfaceStyle> =
        moshi.adapter(
            AACInterfaceStyle::class.java, emptySet(),
            "interfaceStyle"
        )

    @Volatile
    private var constructorRef: Constructor<ThemePayload>? = null

    override fun fromJson(reader: JsonReader): ThemePayload {
        var lightTheme: Themes? = null
        var alternate: AlternateTheme? = null
        var interfaceStyle: AACInterfaceStyle? = null
        // Each bit left set tells the constructor to use that parameter's default: bit 0 is theme,
        // bit 1 alternate, bit 2 interfaceStyle. A body with only "alternate" leaves 0xfffffffd,
        // so theme and interfaceStyle keep their defaults.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // lightTheme
                    lightTheme = nullableThemesAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so lightTheme becomes null
                    // instead of its default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    // alternate
                    alternate = nullableAlternateThemeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    // interfaceStyle
                    interfaceStyle = aACInterfaceStyleAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull(
                                "interfaceStyle", "interfaceStyle", reader
                            )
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
        val localConstructor: Constructor<ThemePayload> = this.constructorRef ?: ThemePayload::class.java.getDeclaredConstructor(
                Themes::class.java,
                AlternateTheme::class.java,
                AACInterfaceStyle::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            lightTheme,
            alternate,
            interfaceStyle,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ThemePayload?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("theme")
        nullableThemesAdapter.toJson(writer, value.lightTheme)
        writer.name("alternate")
        nullableAlternateThemeAdapter.toJson(writer, value.alternate)
        writer.name("interfaceStyle")
        aACInterfaceStyleAdapter.toJson(writer, value.interfaceStyle)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ThemePayload").append(')')
    }
}
