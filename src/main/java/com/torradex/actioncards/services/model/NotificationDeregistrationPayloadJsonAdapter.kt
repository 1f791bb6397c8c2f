/*
 * Converts NotificationDeregistrationPayload to and from a JSON object with the required string
 * properties "appId" and "deviceId", both handled by one shared String adapter. fromJson gathers
 * the fields in any order and skips unknown keys. It builds the payload only after the object
 * closes, so a missing field is reported at that point. toJson writes both fields in a fixed
 * order.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationDeregistrationPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationDeregistrationPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("appId", "deviceId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "appId")

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("NotificationDeregistrationPayload").append(')')
    }

  override fun fromJson(reader: JsonReader): NotificationDeregistrationPayload {
    var appId: String? = null
    var deviceId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null, as in {"appId":null}, fails here at once rather than being treated
          // as missing.
          appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId",
              reader)
        }
        1 -> {
          deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
              "deviceId", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared, e.g. {"appId":"a"}, leaves deviceId null, so missingProperty
    // throws here after the whole object has been read.
    return NotificationDeregistrationPayload(
        appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: NotificationDeregistrationPayload?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appId")
    stringAdapter.toJson(writer, value.appId)
    writer.name("deviceId")
    stringAdapter.toJson(writer, value.deviceId)
    writer.endObject()
  }
}
