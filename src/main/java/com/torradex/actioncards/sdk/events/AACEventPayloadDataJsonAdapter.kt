/*
 * Converts AACEventPayloadData to and from a JSON object with three string-map fields, all handled
 * by one shared map adapter. Reading records in a bit mask which keys appeared, then builds the
 * object through the Kotlin default-arguments constructor, so absent keys get empty maps. That
 * constructor is looked up by reflection on the first read and cached for later reads.
 */
package com.torradex.actioncards.sdk.events

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AACEventPayloadDataJsonAdapter(moshi: Moshi) : JsonAdapter<AACEventPayloadData>() {

    /**
     * Volatile, so a constructor cached by one thread is visible to others; concurrent first reads
     * may each look it up, and every lookup finds the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AACEventPayloadData>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
            "detail",
            "metadata",
            "notificationDetail"
        )
    override fun toString(): String = "GeneratedJsonAdapter(AACEventPayloadData)"
    private val mutableMapOfStringStringAdapter: JsonAdapter<MutableMap<String, String>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java),
                emptySet(), "detail")

    override fun fromJson(reader: JsonReader): AACEventPayloadData {
        // bit mask of parameters that fall back to constructor defaults
        var i = -1
        var detail: MutableMap<String, String>? = null
        var metadata: MutableMap<String, String>? = null
        var notificationDetail: MutableMap<String, String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here, unlike an absent key, which falls
                    // back to an empty map.
                    detail = mutableMapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detail", "detail", reader)
                    // Clears bit 0 so detail is passed as read; if all three keys appear, the mask
                    // ends at -8 and no defaults are used.
                    i = i and -2
                }
                1 -> {
                    metadata = mutableMapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata", "metadata", reader)
                    i = i and -3
                }
                2 -> {
                    notificationDetail = mutableMapOfStringStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notificationDetail", "notificationDetail", reader)
                    // Example: input with only metadata leaves -1 and -3 = -3, with bits 0 and 2
                    // still set, so detail and notificationDetail become empty maps.
                    i = i and -5
                }
            }
        }
        reader.endObject()

        val constructor: Constructor<AACEventPayloadData> = this.constructorRef
            ?: AACEventPayloadData::class.java.getDeclaredConstructor(
                MutableMap::class.java,
                MutableMap::class.java,
                MutableMap::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }

        // The mask tells the constructor which arguments to replace with their defaults; the
        // trailing null fills the marker parameter that identifies this synthetic constructor.
        return constructor.newInstance(detail, metadata, notificationDetail, i, null)
    }

    override fun toJson(writer: JsonWriter, value: AACEventPayloadData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("detail")
        // Every field is written in a fixed order, empty maps included.
        mutableMapOfStringStringAdapter.toJson(writer, value.detail)
        writer.name("metadata")
        mutableMapOfStringStringAdapter.toJson(writer, value.metadata)
        writer.name("notificationDetail")
        mutableMapOfStringStringAdapter.toJson(writer, value.notificationDetail)
        writer.endObject()
    }
}
