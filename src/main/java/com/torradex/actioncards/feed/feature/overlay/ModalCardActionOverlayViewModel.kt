/*
 * Gives the modal overlay the card ID from the feed context, along with the stream container and
 * theme manager it is constructed with.
 */
package com.torradex.actioncards.feed.feature.overlay

import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.ui.common.BaseViewModel
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACStreamContainer

/**
 * Holds the state for the modal card action overlay.
 * */
internal class ModalCardActionOverlayViewModel(
    private val cardFeedContext: CardFeedContext,
    val aacStreamContainer: AACStreamContainer,
    val themeManager: ThemeManager
) : BaseViewModel<ModalCardActionOverlayEvent>() {

    /**
     * A null card ID in the context is reported as an empty string, so callers never receive null.
     */
    val cardId: String
        get() = cardFeedContext.cardId ?: ""
}
