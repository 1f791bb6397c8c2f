/*
 * Turns an overlay activity result into an action type and card ID. parseResult reads the
 * "modalAction" and "cardId" extras only when the result code is RESULT_OK and an intent is
 * present. Otherwise it returns a cancel action with an empty card ID.
 */
package com.torradex.actioncards.feed.feature.overlay

import android.app.Activity
import android.content.Intent

/**
 * Encapsulates the result of the modal card action overlay, as read back from an activity result.
 */
internal data class ModalCardActionOverlayResult(

    val actionType: ModalActionType,
    val cardId: String = ""
) {
    companion object{
        fun parseResult(resultCode: Int, intent: Intent?): ModalCardActionOverlayResult {
            return if (resultCode == Activity.RESULT_OK) {
                intent?.let {
                    ModalCardActionOverlayResult(
                        it.getSerializableExtra("modalAction") as ModalActionType,
                        it.getStringExtra("cardId") as String
                    )
                } ?: run {
                    // A successful result code without an intent is handled the same way as a
                    // non-OK result.
                    ModalCardActionOverlayResult(ModalActionType.cancel)
                }
            } else {
                ModalCardActionOverlayResult(ModalActionType.cancel)
            }
        }
    }

}
