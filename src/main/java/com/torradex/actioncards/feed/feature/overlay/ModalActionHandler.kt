/*
 * Callbacks the action dialog invokes on its host for the chosen action.
 */
package com.torradex.actioncards.feed.feature.overlay

interface ModalActionHandler {
    fun onDismiss()
    fun onSnooze()
    fun onFeedback(positive: Boolean)
}
