/*
 * Reads and writes AACUserMetrics as a JSON object holding one optional "aggregates" key. It is
 * the outermost step of the chain aggregates, then cards, then byContainer and total, which the
 * other adapters handle.
 */
package com.torradex.actioncards.sdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AACUserMetricsJsonAdapter(moshi: Moshi) : JsonAdapter<AACUserMetrics>() {
    private val options: JsonReader.Options = JsonReader.Options.of("aggregates")

    private val nullableAACUserMetricsAggregatesAdapter: JsonAdapter<AACUserMetricsAggregates?> =
        moshi.adapter(AACUserMetricsAggregates::class.java, emptySet(), "aggregates")

    public override fun fromJson(reader: JsonReader): AACUserMetrics {
        var aggregates: AACUserMetricsAggregates? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A second "aggregates" key replaces the first; if none appears, the result
                // carries null aggregates.
                0 -> aggregates = nullableAACUserMetricsAggregatesAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AACUserMetrics(
            aggregates = aggregates
        )
    }
    public override fun toJson(writer: JsonWriter, value: AACUserMetrics?) {
        // Callers that may pass null must wrap this adapter with nullSafe, as the message says;
        // otherwise null input is rejected before anything is written.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("aggregates")
        nullableAACUserMetricsAggregatesAdapter.toJson(writer, value.aggregates)
        writer.endObject()
    }

    /**
     * 36 is the exact length: 21 prefix characters, 14 for the class name and 1 for the
     * parenthesis.
     */
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("AACUserMetrics").append(')') }
}
