/*
 * Turns an activity result into a subview outcome and a card id, or null unless the result is OK
 * and carries an intent; a missing card id becomes empty.
 */
package com.torradex.actioncards.feed.feature.subview

import android.app.Activity
import android.content.Intent

data class CardSubviewActivityResult(
    val cardSubviewResult: CardSubviewResult,
    val cardId: String
) {
    companion object {
        fun parseResult(resultCode: Int, result: Intent?) =
            if (resultCode == Activity.RESULT_OK && result != null) {
                val subViewResult = result.getSerializableExtra("subviewResult") as CardSubviewResult
                val cardId = result.getStringExtra("cardId").orEmpty()
                CardSubviewActivityResult(subViewResult, cardId)
            } else null

    }
}
