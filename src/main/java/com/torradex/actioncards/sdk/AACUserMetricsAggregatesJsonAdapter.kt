/*
 * Reads and writes AACUserMetricsAggregates as a JSON object with one "cards" key. The nested
 * value goes through the Moshi adapter for AACUserMetricsCards, obtained once at construction.
 * fromJson walks the object's names once, keeps the last "cards" value it sees, and skips every
 * other name.
 */
package com.torradex.actioncards.sdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AACUserMetricsAggregatesJsonAdapter(moshi: Moshi) :
    JsonAdapter<AACUserMetricsAggregates>() {
  /**
   * Index 0 in selectName results maps to "cards"; -1 means any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cards")

  private val nullableAACUserMetricsCardsAdapter: JsonAdapter<AACUserMetricsCards?> =
      moshi.adapter(AACUserMetricsCards::class.java, emptySet(), "cards")

  public override fun fromJson(reader: JsonReader): AACUserMetricsAggregates {
    var cards: AACUserMetricsCards? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> cards = nullableAACUserMetricsCardsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AACUserMetricsAggregates(
        cards = cards
    )
  }

  public override fun toJson(writer: JsonWriter, value: AACUserMetricsAggregates?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cards")
    nullableAACUserMetricsCardsAdapter.toJson(writer, value.cards)
    writer.endObject()
  }

  /**
   * 46 is the exact length: 21 characters for the prefix, 24 for the class name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("AACUserMetricsAggregates").append(')') }
}
