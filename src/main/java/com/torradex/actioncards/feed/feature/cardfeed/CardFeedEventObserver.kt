/*
 * Forwards each CardFeedEvent from LiveData to the matching CardFeedFragment handler. The dispatch
 * is posted to the main looper, so handlers run on the UI thread after the current message
 * finishes rather than inside onChanged. A null event does nothing.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer

internal class CardFeedEventObserver(
    private val fragment: CardFeedFragment
) : Observer<CardFeedEvent> {
    override fun onChanged(event: CardFeedEvent?) {
        Handler(Looper.getMainLooper()).post {
            when (event) {
                is CardFeedEvent.ShowLoadThemeFragment -> fragment.showLoadTheme()
                is CardFeedEvent.UpdateViewSize -> fragment.updateViewSize()
                is CardFeedEvent.ChangeUIState -> fragment.onChangeUiStateEvent(event)
                is CardFeedEvent.DismissCard -> fragment.onDismissCard(event.result)
                is CardFeedEvent.SnoozeCard -> fragment.onSnoozeResult(event.result)
                is CardFeedEvent.SendCardResponse -> fragment.onSendCardResponse(event)
                null -> {}
            }
        }
    }
}
