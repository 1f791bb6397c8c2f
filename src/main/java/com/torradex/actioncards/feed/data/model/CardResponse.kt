package com.torradex.actioncards.feed.data.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

/**
 * Complete response object for a card.
 * Mutable container for all response data.
 */
@Parcelize
data class CardResponse(
    val cardId: String,
    val responseValues: @RawValue MutableMap<String, Any?> = mutableMapOf(),
    val rawValues: @RawValue MutableMap<String, Any?> = mutableMapOf()
) : Parcelable {
    /**
     * Get the structured response format.
     */
    val responseFormat: CardResponseFormat
        @Suppress("UNCHECKED_CAST")
        get() {
            // Passes responseValues itself, not a copy.
            return CardResponseFormat(
                    cardInstanceId = cardId,
                    values = responseValues as Map<String, Any>
            )
        }

    /**
     * Creates a copy of this CardResponse with its response values and empty raw values.
     */
    fun copy(): CardResponse {
        // The copy gets fresh empty maps from the defaults, so puts on the copy never reach this
        // object. The stored values themselves are shared.
        val copy = CardResponse(cardId = cardId)
        copy.responseValues.putAll(this.responseValues)
        return copy
    }

    /**
     * Store a response value under the given key.
     */
    fun putResponseValue(key: String, value: Any) {
        // Replaces any value already stored under key.
        responseValues[key] = value
    }
}
