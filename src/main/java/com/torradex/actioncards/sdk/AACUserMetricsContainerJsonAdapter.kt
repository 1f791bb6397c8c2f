/*
 * Converts AACUserMetricsContainer to and from a JSON object whose three keys are all required.
 * Parsing first collects values into nullable locals and builds the object only after the whole
 * JSON object has been read, so the order of keys in the input does not matter.
 */
package com.torradex.actioncards.sdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AACUserMetricsContainerJsonAdapter(moshi: Moshi) :
    JsonAdapter<AACUserMetricsContainer>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "containerId",
        "active", "unseen"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "containerId")

    /**
     * This one Int adapter is shared by both active and unseen.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "active")

    public override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(")
            .append("AACUserMetricsContainer")
            .append(')')
    }

    public override fun fromJson(reader: JsonReader): AACUserMetricsContainer {
        // Each local stays null until its key is seen, which lets the build step below tell a
        // missing key from a present one.
        var containerId: String? = null
        var active: Int? = null
        var unseen: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once with unexpectedNull instead of being stored,
                // so a local that is still null later can only mean its key never appeared.
                0 -> containerId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("containerId", "containerId", reader)
                1 -> active = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("active", "active", reader)
                2 -> unseen = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("unseen", "unseen", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any local still null here was absent. For example, {"containerId":"a","active":2} fails
        // on unseen through missingProperty; extra keys were already skipped.
        return AACUserMetricsContainer(
            containerId = containerId ?: throw
            Util.missingProperty("containerId", "containerId", reader),
            active = active ?: throw
            Util.missingProperty("active", "active", reader),
            unseen = unseen ?: throw
            Util.missingProperty("unseen", "unseen", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value: AACUserMetricsContainer?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("containerId")
        stringAdapter.toJson(writer, value.containerId)
        writer.name("active")
        intAdapter.toJson(writer, value.active)
        writer.name("unseen")
        intAdapter.toJson(writer, value.unseen)
        writer.endObject()
    }
}
