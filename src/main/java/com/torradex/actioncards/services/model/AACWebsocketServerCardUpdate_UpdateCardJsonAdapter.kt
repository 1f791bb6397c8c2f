/*
 * Converts a single-card update to and from a JSON object keyed by "data", and passes the nested
 * card payload to an adapter that Moshi supplies. When reading, keys other than "data" are
 * skipped, a repeated "data" key overwrites the earlier value, and the update is built only once
 * the whole object has been read.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AACWebsocketServerCardUpdate_UpdateCardJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AACWebsocketServerCardUpdate.UpdateCard>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val updateCardAdapter: JsonAdapter<AACWebsocketServerCardUpdateData.UpdateCard> =
      moshi.adapter(AACWebsocketServerCardUpdateData.UpdateCard::class.java, emptySet(), "data")

  public override fun toJson(writer: JsonWriter, value: AACWebsocketServerCardUpdate.UpdateCard?) {
    // Writing null is refused, so a caller that wants JSON null must wrap the adapter with
    // nullSafe().
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("data")
    updateCardAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): AACWebsocketServerCardUpdate.UpdateCard {
    var data: AACWebsocketServerCardUpdateData.UpdateCard? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present but null "data" raises unexpectedNull here, while a missing one is reported
          // later by missingProperty.
          data = updateCardAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AACWebsocketServerCardUpdate.UpdateCard(
        data = data ?: throw Util.missingProperty("data", "data", reader)
    )
  }

  public override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("AACWebsocketServerCardUpdate.UpdateCard").append(')')
      }
}
