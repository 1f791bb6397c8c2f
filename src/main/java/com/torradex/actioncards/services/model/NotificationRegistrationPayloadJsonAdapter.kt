/*
 * Converts NotificationRegistrationPayload to and from JSON objects with "appId", "deviceId" and
 * "token". The first two must be non-null strings and share one adapter. The token goes through a
 * separate nullable adapter, so it may be absent or null. fromJson accumulates the fields in any
 * key order and builds the payload only after endObject, and toJson emits the three names in that
 * order.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationRegistrationPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationRegistrationPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("appId", "deviceId", "token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "appId")

  /**
   * Kept apart from stringAdapter so that a null token is accepted on read and passed through on
   * write.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("NotificationRegistrationPayload").append(')')
    }

  override fun fromJson(reader: JsonReader): NotificationRegistrationPayload {
    var appId: String? = null
    var deviceId: String? = null
    var token: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId",
              reader)
        }
        1 -> {
          deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
              "deviceId", reader)
        }
        // A missing token and "token":null both end as null, so the two cannot be told apart after
        // parsing.
        2 -> token = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"deviceId":"d"}, appId is still null at this point, so missingProperty throws.
    return NotificationRegistrationPayload(
        appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
        token = token
    )
  }

  override fun toJson(writer: JsonWriter, value: NotificationRegistrationPayload?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appId")
    stringAdapter.toJson(writer, value.appId)
    writer.name("deviceId")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("token")
    nullableStringAdapter.toJson(writer, value.token)
    writer.endObject()
  }
}
