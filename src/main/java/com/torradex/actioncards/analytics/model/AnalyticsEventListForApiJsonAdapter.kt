/*
 * Reads and writes AnalyticsEventListForApi as a JSON object whose only key, "data", holds the
 * event list. It hands each element to the AnalyticEventForApi adapter obtained for that list
 * type.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyticsEventListForApiJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyticsEventListForApi>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val listOfAnalyticEventForApiAdapter: JsonAdapter<List<AnalyticEventForApi>> = moshi.adapter(Types.newParameterizedType(List::class.java, AnalyticEventForApi::class.java), emptySet(),
            "events")

    @Volatile private var constructorRef: Constructor<AnalyticsEventListForApi>? = null

    override fun toJson(writer: JsonWriter, value: AnalyticsEventListForApi?) {
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("data")
        listOfAnalyticEventForApiAdapter.toJson(writer, value.events)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AnalyticsEventListForApi {
        var events: List<AnalyticEventForApi>? = null
        // Bit 0 set means "use the default empty list". It is cleared only when "data" appears, so
        // a missing key gives an empty list.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit "data": null is an error, not an empty list.
                    events = listOfAnalyticEventForApiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events", "data", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Other keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Looks up the synthetic default-argument constructor once and reuses it on later reads.
        val localConstructor: Constructor<AnalyticsEventListForApi> = this.constructorRef ?:
                AnalyticsEventListForApi::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        val localInstance = localConstructor.newInstance(events, mask0, /* DefaultConstructorMarker */ null)
        return localInstance
    }

    override fun toString(): String {
        // The capacity of 46 is exactly the length of the resulting string.
        val sb = StringBuilder(46)
        sb.append("GeneratedJsonAdapter(").append("AnalyticsEventListForApi").append(')')
        return sb.toString()
    }
}
