package com.torradex.actioncards.feed.data.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * Holds the [CardResponse] of each card, keyed by the card's ID.
 * Provides functionality for accessing or creating a [CardResponse] for a specific card ID and for
 * saving responses.
 */
data class CardResponses(
  private val responses: MutableMap<String, CardResponse> = mutableMapOf()
) : Parcelable {

  /**
   * Retrieves the response for a specific card by its ID.
   *
   * @param cardId The unique identifier of the card for which the response is requested.
   * @return The [CardResponse] associated with the given cardId. If no response exists, a new one is created.
   */
  fun getResponseById(cardId: String): CardResponse {
    createResponseIfNeeded(cardId)
    // The entry is present because createResponseIfNeeded has just added it when it was absent.
    return responses[cardId]!!
  }

  /**
   * Saves a response value for a specific card.
   *
   * @param cardId The unique identifier of the card for which the response is being saved.
   * @param key The key under which the value is saved.
   * @param value The response value to be saved.
   */
  fun saveResponse(cardId: String, key: String, value: Any) {
    createResponseIfNeeded(cardId)
    // After createResponseIfNeeded this does not return early; the elvis only satisfies
    // nullability.
    val response = responses[cardId] ?: return
    response.putResponseValue(key, value)
  }

  private fun createResponseIfNeeded(cardId: String) {
    if (!responses.containsKey(cardId)) {
      responses[cardId] = CardResponse(cardId)
    }
  }

  /**
   * Layout: entry count, then per entry the key, an int presence flag (1 or 0), and the
   * CardResponse body only when the flag is 1. createFromParcel must read in exactly this order.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(this.responses.size) // Write the size of the map
    for ((key, value) in this.responses) {
      parcel.writeString(key) // Write the key
      // A presence flag precedes each value
      if (value != null) {
        parcel.writeInt(1)
        value.writeToParcel(parcel, 0)
      } else {
        parcel.writeInt(0)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  class Creator : Parcelable.Creator<CardResponses> {
    override fun createFromParcel(source: Parcel): CardResponses {
      val size = source.readInt()
      // LinkedHashMap keeps the entries in the order they were written.
      val map = LinkedHashMap<String?, CardResponse?>(size)
      for (i in 0 until size) {
        val key = source.readString()
        // Flag 0 leaves a null value stored under the key.
        val value = if (source.readInt() != 0) parcelableCreator<CardResponse>().createFromParcel(source) else null
        map[key] = value
      }
      @Suppress("UNCHECKED_CAST")
      return CardResponses(map as MutableMap<String, CardResponse>)
    }

    override fun newArray(size: Int): Array<CardResponses?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CardResponses> = Creator()
  }
}
