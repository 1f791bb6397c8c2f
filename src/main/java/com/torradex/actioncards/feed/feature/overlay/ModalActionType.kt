/*
 * Action kinds the overlay writes into its result intent under RESULT.
 */
package com.torradex.actioncards.feed.feature.overlay

enum class ModalActionType {
    dismiss, snooze, cancel, feedbackPositive, feedbackNegative
}
