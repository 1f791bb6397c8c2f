/*
 * Converts AnalyticEventForApi to and from JSON through Moshi, using wire names such as
 * analyticsEvent and endUserId. Each nested object uses its own adapter, taken from the Moshi
 * instance at construction. Writing emits the keys in constructor order. Reading collects fields
 * into locals and records in a bit mask which defaulted fields were present. It then calls the
 * Kotlin default-argument constructor by reflection, so absent fields take the data class
 * defaults.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress("unused", "ClassName")
class AnalyticEventForApiJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyticEventForApi>() {
    /**
     * The order of these names fixes the indexes that selectName returns, and the when branches in
     * fromJson match on those indexes. Reordering names here without renumbering the branches
     * sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "analyticsEvent",
        "endUserId",
        "properties",
        "streamContext",
        "cardContext",
        "eventContext",
        "hostContext",
        "sdkContext",
        "id",
        "timestamp"
    )

    /**
     * A single String adapter serves all four string fields: analyticsEvent, endUserId, id and
     * timestamp.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "eventName"
    )

    private val nullablePropertiesAdapter: JsonAdapter<Properties?> =
        moshi.adapter(
            Properties::class.java,
            emptySet(), "properties"
        )

    private val nullableStreamContextAdapter: JsonAdapter<StreamContext?> =
        moshi.adapter(
            StreamContext::class.java,
            emptySet(), "streamContext"
        )

    private val nullableCardContextAdapter: JsonAdapter<CardContext?> =
        moshi.adapter(
            CardContext::class.java,
            emptySet(), "cardContext"
        )

    private val eventContextAdapter: JsonAdapter<EventContext> =
        moshi.adapter(
            EventContext::class.java,
            emptySet(), "eventContext"
        )

    private val nullableHostContextAdapter: JsonAdapter<HostContext?> =
        moshi.adapter(
            HostContext::class.java,
            emptySet(), "hostContext"
        )

    private val sdkContextAdapter: JsonAdapter<SdkContext> =
        moshi.adapter(
            SdkContext::class.java,
            emptySet(),
            "sdkContext"
        )

    /**
     * The constructor is looked up on the first fromJson call and reused after that.
     */
    @Volatile
    private var constructorRef: Constructor<AnalyticEventForApi>? = null

    override fun toJson(writer: JsonWriter, value: AnalyticEventForApi?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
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

    /**
     * A missing analyticsEvent, endUserId or sdkContext fails in missingProperty once the whole
     * object is read. An explicit JSON null for any non-null field fails at once in
     * unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): AnalyticEventForApi {
        var eventName: String? = null
        var userId: String? = null
        var properties: Properties? = null
        var streamContext: StreamContext? = null
        var cardContext: CardContext? = null
        var eventContext: EventContext? = null
        var hostContext: HostContext? = null
        var sdkContext: SdkContext? = null
        var identifier: String? = null
        var timestamp: String? = null
        // A set bit tells the constructor to use the default value for that parameter
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1, and the key is skipped together with its value, so extra
            // payload fields are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> eventName =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "eventName",
                        "analyticsEvent",
                        reader
                    )

                1 -> userId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "userId",
                        "endUserId",
                        reader
                    )

                // Each defaulted field that is present clears the bit at its parameter index.
                // Properties is index 2, so 0xfffffffb clears the value-4 bit. A JSON null still
                // clears the bit, which yields null rather than a default Properties().
                2 -> {
                    properties = nullablePropertiesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    streamContext = nullableStreamContextAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    cardContext = nullableCardContextAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                // eventContext has a default but is non-null. A present null therefore throws,
                // while an absent key falls back to EventContext().
                5 -> {
                    eventContext = eventContextAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("eventContext", "eventContext", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    hostContext = nullableHostContextAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                // sdkContext has no default, so it clears no bit and must appear in the JSON.
                7 -> sdkContext = sdkContextAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sdkContext", "sdkContext", reader)

                // identifier and timestamp clear bits 8 and 9. When they are absent, the data
                // class creates a fresh UUID and the current time.
                8 -> {
                    identifier = stringAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull("identifier", "id", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    timestamp = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()

        // The parameter types follow the default-argument constructor: the ten fields, then the
        // Int bit mask, then a marker argument that is passed as null.
        val localConstructor: Constructor<AnalyticEventForApi> = this.constructorRef
            ?: AnalyticEventForApi::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Properties::class.java,
                StreamContext::class.java,
                CardContext::class.java,
                EventContext::class.java,
                HostContext::class.java,
                SdkContext::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // Example: a payload with only analyticsEvent, endUserId and sdkContext leaves mask0 at
        // -1. Properties, eventContext and hostContext then get new default objects, streamContext
        // and cardContext stay null, and id and timestamp are created fresh.
        return localConstructor.newInstance(
            eventName ?: throw Util.missingProperty("eventName", "analyticsEvent", reader),
            userId ?: throw Util.missingProperty("userId", "endUserId", reader),
            properties,
            streamContext,
            cardContext,
            eventContext,
            hostContext,
            sdkContext ?: throw Util.missingProperty("sdkContext", "sdkContext", reader),
            identifier,
            timestamp,
            mask0,
            null
        )
    }

    /**
     * The capacity of 41 equals the length of the appended text, so the builder never has to grow.
     */
    override fun toString() = buildString(41) {
        append("GeneratedJsonAdapter(").append("AnalyticEventForApi").append(')')
    }
}
