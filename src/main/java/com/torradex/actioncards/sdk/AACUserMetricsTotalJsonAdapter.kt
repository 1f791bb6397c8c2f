/*
 * Reads and writes AACUserMetricsTotal as a JSON object with two required integer fields, active
 * and unseen.
 */
package com.torradex.actioncards.sdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AACUserMetricsTotalJsonAdapter(moshi: Moshi) : JsonAdapter<AACUserMetricsTotal>() {
  /**
   * The order of the names sets the selectName indices: 0 is active and 1 is unseen.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("active", "unseen")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "active")

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AACUserMetricsTotal").append(')') }

  public override fun fromJson(reader: JsonReader): AACUserMetricsTotal {
    var active: Int? = null
    var unseen: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either field throws unexpectedNull instead of leaving the field unset.
        0 -> active = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active", "active",
            reader)
        1 -> unseen = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unseen", "unseen",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"active":3,"unseen":1,"x":2} gives active 3 and unseen 1, with x skipped;
    // {"active":3} throws missingProperty for unseen.
    return AACUserMetricsTotal(
        active = active ?: throw Util.missingProperty("active", "active", reader),
        unseen = unseen ?: throw Util.missingProperty("unseen", "unseen", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: AACUserMetricsTotal?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both fields are always written, active first.
    writer.beginObject()
    writer.name("active")
    intAdapter.toJson(writer, value.active)
    writer.name("unseen")
    intAdapter.toJson(writer, value.unseen)
    writer.endObject()
  }
}
