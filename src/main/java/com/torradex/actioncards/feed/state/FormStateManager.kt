package com.torradex.actioncards.feed.state

import android.os.Parcelable
import com.torradex.actioncards.feed.data.model.CardResponses
import kotlinx.parcelize.Parcelize

/**
 * The [FormStateManager] keeps track of the form responses of each card.
 * Each card has a unique id that is used to identify its responses in the FormStateManager.
 */
@Parcelize
class FormStateManager(private val cardResponses: CardResponses = CardResponses()): Parcelable {

    /**
     * Save the response value for the given card and key.
     */
    fun setState(cardId: String, key: String, value: Any) {
        // Read back through getValue, which returns null both when the key is absent and when the
        // stored value is not of the requested type.
        cardResponses.saveResponse(cardId, key, value)
    }

    /**
     * Get the response directly from memory.
     */
    inline fun <reified ValueType> getValue(cardId: String, key: String) = getState(cardId).responseValues[key] as? ValueType

    /**
     * Get the stored responses of the card with the given id.
     */
    fun getState(id: String) = cardResponses.getResponseById(id)

    /**
     * Stores the raw value object of a field for the given card and key.
     */
    fun setRawValue(cardId: String, key: String, value: Any){
        // Raw values go into rawValues, not responseValues, so only getRawValue returns them.
        cardResponses.getResponseById(cardId).rawValues[key] = value
    }

    /**
     * Get the raw value directly from memory.
     */
    inline fun <reified ValueType> getRawValue(cardId: String, key: String) = getState(cardId).rawValues[key] as? ValueType
}
