/*
 * Reads and writes the server error body as a JSON object with four optional string keys. Reading
 * records in a bit mask which keys appeared, then calls the class's default-argument constructor
 * through reflection, so the declared defaults fill absent keys and present keys are used as read,
 * even when their value is null. Writing passes the four fields in a fixed order through one
 * nullable string adapter.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AACWebsocketServerErrorBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AACWebsocketServerErrorBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("errorType", "subscriptionId",
      "errorMessage", "messageId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "errorType")

  /**
   * Caches the reflected constructor after the first read; volatile so other threads see the
   * stored reference, and concurrent first reads may each look it up before one stored value is
   * reused.
   */
  @Volatile
  private var constructorRef: Constructor<AACWebsocketServerErrorBody>? = null

  public override fun toJson(writer: JsonWriter, value: AACWebsocketServerErrorBody?) {
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("errorType")
    nullableStringAdapter.toJson(writer, value.errorType)
    writer.name("subscriptionId")
    nullableStringAdapter.toJson(writer, value.subscriptionId)
    writer.name("errorMessage")
    nullableStringAdapter.toJson(writer, value.errorMessage)
    writer.name("messageId")
    nullableStringAdapter.toJson(writer, value.messageId)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): AACWebsocketServerErrorBody {
    var errorType: String? = ""
    var subscriptionId: String? = null
    var errorMessage: String? = null
    var messageId: String? = null
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          errorType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          subscriptionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          errorMessage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          messageId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameters are the four strings, the int mask and the marker type that picks out the
    // default-argument constructor.
    val constructorRef = this.constructorRef ?:
        AACWebsocketServerErrorBody::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // For example, {"errorMessage":"x"} leaves mask0 at 0xfffffffb, so bits 0, 1 and 3 stay set:
    // errorType becomes "" and the other two become null. {"errorType":null} clears bit 0, so
    // errorType stays null instead of "".
    return constructorRef.newInstance(errorType, subscriptionId, errorMessage, messageId, mask0,
        null)
  }

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("AACWebsocketServerErrorBody").append(')') }
}
