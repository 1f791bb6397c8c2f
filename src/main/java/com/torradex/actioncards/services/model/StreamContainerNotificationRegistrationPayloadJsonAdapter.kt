/*
 * Maps a StreamContainerNotificationRegistrationPayload to and from a JSON object with the fields
 * appId, deviceId and streamContainerIds, using Moshi. Writing hands each field to a string or
 * list-of-strings adapter taken from the Moshi instance at construction. Reading matches each name
 * by index, keeps values in nullable locals, skips unknown names, and builds the payload only
 * after the object closes. An explicit null or an absent field throws instead of producing a
 * payload.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StreamContainerNotificationRegistrationPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StreamContainerNotificationRegistrationPayload>() {

    /**
     * The order of names fixes the indices that selectName returns: 0 for appId, 1 for deviceId, 2
     * for streamContainerIds, and -1 for any other name.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("appId", "deviceId", "streamContainerIds")

    /**
     * This adapter is shared by appId and deviceId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "appId"
    )

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ),
        emptySet(), "streamContainerIds"
    )

    /**
     * A null payload throws rather than being written as JSON null, so callers that need null must
     * wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: StreamContainerNotificationRegistrationPayload?) {
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("appId")
        stringAdapter.toJson(writer, value.appId)

        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)

        writer.name("streamContainerIds")
        listOfStringAdapter.toJson(writer, value.streamContainerIds)

        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): StreamContainerNotificationRegistrationPayload {
        var appId: String? = null
        var deviceId: String? = null
        var streamContainerIds: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> appId = stringAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull("appId", "appId", reader)
                1 -> deviceId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                2 -> streamContainerIds = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "streamContainerIds",
                        "streamContainerIds", reader
                    )
                -1 -> {
                    // The unknown name and its value are both consumed, so an extra field is
                    // ignored rather than failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The check runs after endObject: {"appId":"a","deviceId":"d"} gets here with
        // streamContainerIds still null and throws missingProperty for it.
        return StreamContainerNotificationRegistrationPayload(
            appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
            deviceId =
            deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            streamContainerIds = streamContainerIds
                ?: throw Util.missingProperty(
                    "streamContainerIds",
                    "streamContainerIds", reader
                )
        )
    }

    override fun toString(): String = buildString(68) {
        append("GeneratedJsonAdapter(").append("StreamContainerNotificationRegistrationPayload")
        append(')')
    }
}
