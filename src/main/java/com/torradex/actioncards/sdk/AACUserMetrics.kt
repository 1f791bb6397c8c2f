package com.torradex.actioncards.sdk

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The metrics for a user
 *
 * @property aggregates the aggregated card counts
 */
@JsonClass(generateAdapter = true)
public class AACUserMetrics constructor(
  @Json(name = "aggregates")
  public val aggregates: AACUserMetricsAggregates?
) {

  /**
   * The count of active cards for this user
   */
  public val totalCards: Int
    get() = aggregates?.cards?.total?.active ?: 0

  /**
   * The count of unseen cards for this user
   */
  public val unseenCards: Int
    get() = aggregates?.cards?.total?.unseen ?: 0

  /**
   * The count of active cards for this user in a registered stream container
   */
  public fun totalCardsForStreamContainer(streamContainerId: String): Int =
    aggregates?.cards?.byContainer.orEmpty().firstOrNull {
      // The first entry with a matching containerId wins and later duplicates are ignored. A
      // missing entry or null aggregates gives 0.
      it.containerId == streamContainerId
    }?.active ?: 0

  /**
   * The count of unseen cards for this user in a registered stream container
   */
  public fun unseenCardsForStreamContainer(streamContainerId: String): Int =
    aggregates?.cards?.byContainer.orEmpty().firstOrNull {
      // Same lookup as above: the first match counts, otherwise 0.
      it.containerId == streamContainerId
    }?.unseen ?: 0
}
