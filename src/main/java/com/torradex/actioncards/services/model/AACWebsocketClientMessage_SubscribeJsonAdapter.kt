package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Converts the websocket Subscribe client message to and from a JSON object with a nested data
 * object and a messageId string. Reading requires data, which Moshi's
 * AACWebsocketClientSubscriptionBody adapter parses, and treats messageId as optional. Writing
 * always emits data before messageId.
 */
internal class AACWebsocketClientMessage_SubscribeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AACWebsocketClientMessage.Subscribe>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "messageId")

  /**
   * The data object's own fields and rules come from this nested adapter, which is used for both
   * reading and writing.
   */
  private val aACWebsocketClientSubscriptionBodyAdapter: JsonAdapter<AACWebsocketClientSubscriptionBody> =
      moshi.adapter(AACWebsocketClientSubscriptionBody::class.java, emptySet(), "data")

  /**
   * Separate non-null String adapter for messageId, the only string field in this message.
   */
  private val stringAdapterForMessageId: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "messageId")

  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("AACWebsocketClientMessage.Subscribe").append(')') }

  override fun fromJson(reader: JsonReader): AACWebsocketClientMessage.Subscribe {
    var data: AACWebsocketClientSubscriptionBody? = null
    var messageId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for data or messageId throws unexpectedNull; a missing data field throws
        // missingProperty after the object ends.
        0 -> data = aACWebsocketClientSubscriptionBodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
        1 -> messageId = stringAdapterForMessageId.fromJson(reader) ?: throw
            Util.unexpectedNull("messageId", "messageId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"data":{...},"messageId":"m"} gives a Subscribe whose messageId is "m"; without
    // messageId it keeps the value construction produced.
    val result = AACWebsocketClientMessage.Subscribe(
        data = data ?: throw Util.missingProperty("data", "data", reader)
    )
    // messageId is a body property of the parent, set after construction when the JSON has it.
    result.messageId = messageId ?: result.messageId
    return result
  }

  override fun toJson(writer: JsonWriter, value: AACWebsocketClientMessage.Subscribe?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    // The body is nested under the data name through the same adapter that reads it.
    aACWebsocketClientSubscriptionBodyAdapter.toJson(writer, value.data)
    writer.name("messageId")
    stringAdapterForMessageId.toJson(writer, value.messageId)
    writer.endObject()
  }
}
