/*
 * Converts AACEventResponse to and from JSON with Moshi, handing each field to a per-type adapter
 * built once from the Moshi instance. Reading collects the three fields and records which ones
 * were present in a bit mask. It then passes that mask to the data class's synthetic defaults
 * constructor, so absent fields take their declared defaults. Writing always emits all three
 * names, including a null batchId.
 */
package com.torradex.actioncards.sdk.events

import com.torradex.actioncards.sdk.common.ApiError
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AACEventResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AACEventResponse>() {
  /**
   * The name order here fixes the indices selectName returns in fromJson: 0 is batchId, 1 is
   * processedEvents and 2 is errors.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("batchId", "processedEvents",
      "errors")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "batchId")

  private val arrayOfAACProcessedEventAdapter: JsonAdapter<Array<AACProcessedEvent>> =
      moshi.adapter(Types.arrayOf(AACProcessedEvent::class.java), emptySet(), "processedEvents")

  private val arrayOfApiErrorAdapter: JsonAdapter<Array<ApiError>> =
      moshi.adapter(Types.arrayOf(ApiError::class.java), emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<AACEventResponse>? = null

  override fun fromJson(reader: JsonReader): AACEventResponse {
    var batchId: String? = null
    var processedEvents: Array<AACProcessedEvent>? = null
    var errors: Array<ApiError>? = null
    // Each cleared bit marks a property that was present in the JSON; set bits use defaults.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          batchId = nullableStringAdapter.fromJson(reader)
          // Clearing bit 0 turns -1 into -2, so the constructor keeps the parsed batchId even when
          // it is null.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit JSON null is rejected here, while a missing key falls back to
          // emptyArray().
          processedEvents = arrayOfAACProcessedEventAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("processedEvents", "processedEvents", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          errors = arrayOfApiErrorAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("errors", "errors", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<AACEventResponse> = this.constructorRef
        ?: AACEventResponse::class.java.getDeclaredConstructor(String::class.java,
            Array<AACProcessedEvent>::class.java, Array<ApiError>::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
    // If no key appeared, the mask stays -1 and all three defaults apply; the trailing null fills
    // the marker parameter.
    return localConstructor.newInstance(batchId, processedEvents, errors, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: AACEventResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("batchId")
    nullableStringAdapter.toJson(writer, value.batchId)
    writer.name("processedEvents")
    arrayOfAACProcessedEventAdapter.toJson(writer, value.processedEvents)
    writer.name("errors")
    arrayOfApiErrorAdapter.toJson(writer, value.errors)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AACEventResponse").append(')') }
}
