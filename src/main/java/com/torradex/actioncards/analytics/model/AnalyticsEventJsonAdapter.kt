/*
 * Reads and writes AnalyticsEvent as a JSON object, handing each field to a delegate adapter for
 * its type. Writing emits all eleven keys in a fixed order. Reading collects values by key and
 * records in a bit mask which defaulted arguments appeared. It then calls the Kotlin
 * default-argument constructor through reflection. Absent optional keys get the class defaults,
 * while absent analyticsEvent, endUserId or sdkContext raise an error.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyticsEventJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyticsEvent>() {
    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("siteId", "analyticsEvent",
            "endUserId", "properties", "streamContext", "cardContext", "eventContext", "hostContext",
            "sdkContext", "id", "timestamp")

    /**
     * This one String adapter serves siteId, eventName, userId, id and timestamp.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "siteId")

    private val nullablePropertiesAdapter: JsonAdapter<Properties?> =
            moshi.adapter(Properties::class.java, emptySet(), "properties")

    private val nullableStreamContextAdapter: JsonAdapter<StreamContext?> =
            moshi.adapter(StreamContext::class.java, emptySet(), "streamContext")

    private val nullableCardContextAdapter: JsonAdapter<CardContext?> =
            moshi.adapter(CardContext::class.java, emptySet(), "cardContext")

    private val eventContextAdapter: JsonAdapter<EventContext> =
            moshi.adapter(EventContext::class.java, emptySet(), "eventContext")

    private val nullableHostContextAdapter: JsonAdapter<HostContext?> =
            moshi.adapter(HostContext::class.java, emptySet(), "hostContext")

    private val sdkContextAdapter: JsonAdapter<SdkContext> =
            moshi.adapter(SdkContext::class.java, emptySet(), "sdkContext")

    /**
     * Caches the reflective constructor lookup. It is volatile so a stored value is visible to
     * other threads; a race only repeats the lookup.
     */
    @Volatile private var constructorRef: Constructor<AnalyticsEvent>? = null

    override fun toJson(writer: JsonWriter, value: AnalyticsEvent?) {
        // A null event is rejected instead of being written as JSON null.
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("siteId")
        stringAdapter.toJson(writer, value.siteId)
        writer.name("analyticsEvent")
        stringAdapter.toJson(writer, value.eventName)
        writer.name("endUserId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("properties")
        nullablePropertiesAdapter.toJson(writer, value.properties)
        writer.name("streamContext")
        nullableStreamContextAdapter.toJson(writer, value.streamContext)
        writer.name("cardContext")
        nullableCardContextAdapter.toJson(writer, value.cardContext)
        writer.name("eventContext")
        eventContextAdapter.toJson(writer, value.eventContext)
        writer.name("hostContext")
        nullableHostContextAdapter.toJson(writer, value.hostContext)
        writer.name("sdkContext")
        sdkContextAdapter.toJson(writer, value.sdkContext)
        writer.name("id")
        stringAdapter.toJson(writer, value.identifier)
        writer.name("timestamp")
        stringAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AnalyticsEvent {
        var siteId: String? = null
        var eventName: String? = null
        var userId: String? = null
        var properties: Properties? = null
        var streamContext: StreamContext? = null
        var cardContext: CardContext? = null
        var eventContext: EventContext? = null
        var hostContext: HostContext? = null
        var sdkContext: SdkContext? = null
        var _id: String? = null
        var timestamp: String? = null
        // Every bit starts set, meaning "use the default" for the constructor parameter at that
        // position. A branch clears its parameter's bit when the key is read. For example,
        // 0xfffffff7 clears bit 3 (properties) and 0xfffffdff clears bit 9 (identifier).
        var mask0 = -1
        reader.beginObject()
        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for a non-nullable field fails at once. An absent siteId
                    // stays null here and is replaced by the default, because bit 0 stays set.
                    siteId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("siteId",
                            "siteId", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // Parameters without defaults clear no bit; whether they are missing is checked
                // only when the constructor arguments are built.
                1 -> eventName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventName", "analyticsEvent", reader)
                2 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "endUserId", reader)
                3 -> {
                    // A present null still clears the bit, so "properties": null yields a null
                    // property, not the default empty Properties.
                    properties = nullablePropertiesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    streamContext = nullableStreamContextAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    cardContext = nullableCardContextAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    eventContext = eventContextAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("eventContext", "eventContext", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    hostContext = nullableHostContextAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                // sdkContext has no default, so like eventName and userId it leaves the mask
                // untouched.
                8 -> sdkContext = sdkContextAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sdkContext", "sdkContext", reader)
                9 -> {
                    _id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identifier",
                            "id", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The signature lists the eleven property types, then the int mask and the marker type.
        // Together these identify the synthetic default-argument constructor.
        val localConstructor: Constructor<AnalyticsEvent> = this.constructorRef ?:
                AnalyticsEvent::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Properties::class.java, StreamContext::class.java, CardContext::class.java, EventContext::class.java, HostContext::class.java, SdkContext::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // siteId, _id and timestamp may still be null here. Their set mask bits make the
        // constructor ignore them and compute defaults, so a parsed event without an id gets a new
        // random UUID.
        val localInstance = localConstructor.newInstance(siteId,
                eventName ?: throw Util.missingProperty("eventName", "analyticsEvent", reader),
                userId ?: throw Util.missingProperty("userId", "endUserId", reader),
                properties,
                streamContext,
                cardContext,
                eventContext,
                hostContext,
                sdkContext ?: throw Util.missingProperty("sdkContext", "sdkContext", reader),
                _id,
                timestamp,
                mask0,
                /* DefaultConstructorMarker */ null)
        return localInstance
    }

    override fun toString(): String {
        // The capacity of 36 equals the length of the finished string.
        val sb = StringBuilder(36)
        sb.append("GeneratedJsonAdapter(").append("AnalyticsEvent").append(')')
        return sb.toString()
    }
}
