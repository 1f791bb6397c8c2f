/*
 * Maps AACUserMetricsCards to and from a JSON object with "byContainer" and "total" keys. Each
 * key's value goes through its own Moshi adapter, built once in the constructor. The list adapter
 * hands each element to whatever adapter Moshi supplies for AACUserMetricsContainer.
 */
package com.torradex.actioncards.sdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class AACUserMetricsCardsJsonAdapter(moshi: Moshi) : JsonAdapter<AACUserMetricsCards>() {
  private val options: JsonReader.Options = JsonReader.Options.of("byContainer", "total")

  /**
   * Built from a parameterized List<AACUserMetricsContainer> type because a plain List class would
   * lose the element type needed to parse each entry.
   */
  private val nullableMutableListOfAACUserMetricsContainerAdapter:
      JsonAdapter<List<AACUserMetricsContainer>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AACUserMetricsContainer::class.java),
      emptySet(), "byContainer")

  private val nullableAACUserMetricsTotalAdapter: JsonAdapter<AACUserMetricsTotal?> =
          moshi.adapter(AACUserMetricsTotal::class.java, emptySet(), "total")

  public override fun fromJson(reader: JsonReader): AACUserMetricsCards {
    var byContainer: List<AACUserMetricsContainer>? = null
    var total: AACUserMetricsTotal? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 or 1 in the order the names were passed to Options.of. A repeated key
      // overwrites the earlier value, and an absent key leaves the field null.
      when (reader.selectName(options)) {
        0 -> byContainer = nullableMutableListOfAACUserMetricsContainerAdapter.fromJson(reader)
        1 -> total = nullableAACUserMetricsTotalAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AACUserMetricsCards(
        byContainer = byContainer,
        total = total
    )
  }

  public override fun toJson(writer: JsonWriter, value: AACUserMetricsCards?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("byContainer")
    nullableMutableListOfAACUserMetricsContainerAdapter.toJson(writer, value.byContainer)
    writer.name("total")
    nullableAACUserMetricsTotalAdapter.toJson(writer, value.total)
    writer.endObject()
  }

  /**
   * 41 is 21 prefix characters, plus 19 for the class name, plus the closing parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AACUserMetricsCards").append(')') }
}
