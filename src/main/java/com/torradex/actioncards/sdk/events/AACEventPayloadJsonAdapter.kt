/*
 * Converts an AACEventPayload to and from JSON, with name required, lifecycleId nullable and
 * payload defaulted when absent. Reading collects the three fields plus a bit mask of those seen,
 * then calls the cached Kotlin default-arguments constructor so missing optional fields take their
 * declared defaults. Writing emits all three keys in order.
 */
package com.torradex.actioncards.sdk.events

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AACEventPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<AACEventPayload>() {

    @Volatile
    private var constructorRef: Constructor<AACEventPayload>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AACEventPayload)"
    private val options: JsonReader.Options = JsonReader.Options.of("name", "lifecycleId", "payload")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "lifecycleId")
    private val aACEventPayloadDataAdapter: JsonAdapter<AACEventPayloadData> = moshi.adapter(AACEventPayloadData::class.java, emptySet(), "payload")

    override fun fromJson(reader: JsonReader): AACEventPayload {
        reader.beginObject()
        // bit mask of parameters that fall back to constructor defaults
        var index = -1
        var name : String? = null
        var lifecycleId : String? = null
        var payload : AACEventPayloadData? = null
        // Keys may come in any order; unknown keys are skipped, and a repeated key keeps its last
        // value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // requires, cannot be null
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                1 ->  {
                    // could be null
                    lifecycleId = nullableStringAdapter.fromJson(reader)
                    // name has no default, so only bits 1 and 2 are ever cleared; an explicit null
                    // lifecycleId clears bit 1 and passes null, which gives the same result as the
                    // default.
                    index = index and -3
                }
                2 ->  {
                    // A null payload value throws instead of falling back to the default data
                    // object.
                    payload = aACEventPayloadDataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("payload", "payload", reader)
                    index = index and -5
                }
            }
        }
        reader.endObject()

        val constructor: Constructor<AACEventPayload> = this.constructorRef
            ?: AACEventPayload::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                AACEventPayloadData::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }

        // Example: {"name":"x"} leaves the mask at -1, so lifecycleId defaults to null and payload
        // to a new empty AACEventPayloadData; without name, the first argument throws
        // missingProperty before the constructor runs.
        return constructor.newInstance(
            name ?: throw Util.missingProperty("name", "name", reader),
            lifecycleId,
            payload,
            index,
            null
        )
    }


    override fun toJson(writer: JsonWriter, value: AACEventPayload?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("lifecycleId")
        nullableStringAdapter.toJson(writer, value.lifecycleId)
        writer.name("payload")
        aACEventPayloadDataAdapter.toJson(writer, value.payload)
        writer.endObject()
    }
}
