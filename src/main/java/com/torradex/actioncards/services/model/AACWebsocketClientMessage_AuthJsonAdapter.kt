/*
 * Converts the websocket Auth client message to and from a JSON object with two strings, authToken
 * and messageId. Reading requires authToken and treats messageId as optional. Writing always emits
 * both fields, authToken first.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AACWebsocketClientMessage_AuthJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AACWebsocketClientMessage.Auth>() {
  private val options: JsonReader.Options = JsonReader.Options.of("authToken", "messageId")

  /**
   * One non-null String adapter serves both fields, even though it was requested under the
   * authToken name.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "authToken")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("AACWebsocketClientMessage.Auth").append(')') }

  override fun fromJson(reader: JsonReader): AACWebsocketClientMessage.Auth {
    var authToken: String? = null
    var messageId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either field throws unexpectedNull; a missing authToken only fails after
        // the whole object is read.
        0 -> authToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authToken", "authToken", reader)
        1 -> messageId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("messageId", "messageId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"authToken":"t"} keeps the messageId that construction produced, while
    // {"authToken":"t","messageId":"m"} ends with messageId "m".
    val result = AACWebsocketClientMessage.Auth(
        authToken = authToken ?: throw Util.missingProperty("authToken", "authToken", reader)
    )
    // messageId is a body property of the parent, set after construction when the JSON has it.
    result.messageId = messageId ?: result.messageId
    return result
  }

  override fun toJson(writer: JsonWriter, value: AACWebsocketClientMessage.Auth?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("authToken")
    stringAdapter.toJson(writer, value.authToken)
    writer.name("messageId")
    stringAdapter.toJson(writer, value.messageId)
    writer.endObject()
  }
}
