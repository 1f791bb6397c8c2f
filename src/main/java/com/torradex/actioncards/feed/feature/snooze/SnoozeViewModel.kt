/*
 * Reports analytics for a card's snooze-options screen: onCreate logs that the options were shown
 * and onCancel logs that they were dismissed, and both send the same card details. Those details
 * come from the card feed context, where a null id or status becomes an empty string and a null
 * count becomes zero. getTheme updates the theme manager for the container and the system dark
 * mode before returning it.
 */
package com.torradex.actioncards.feed.feature.snooze

import com.torradex.actioncards.aacanalytics.CardEventTrackerImpl
import com.torradex.actioncards.analytics.model.ActionSource
import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.ui.common.BaseViewModel
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACStreamContainer

internal class SnoozeViewModel(
    private val cardFeedContext: CardFeedContext,
    val aacStreamContainer: AACStreamContainer,
    private val aacAnalytics: CardEventTrackerImpl,
    private val themeManager: ThemeManager
) :
    BaseViewModel<SnoozeEvent>() {
    fun onCreate() {
        aacAnalytics.snoozeOptionsDisplayed(
            cardId,
            cardStatus,
            true,
            cardPositionInStream,
            streamLength,
            streamLengthVisible
        )
    }

    fun getTheme(isSystemInDarkMode: Boolean): ThemeManager {
        // The same manager instance is updated in place and returned, so any other holder of it
        // sees the new interface style as well.
        themeManager.updateInterfaceStyle(aacStreamContainer, isSystemInDarkMode)
        return themeManager
    }

    fun onCancel() {
        aacAnalytics.snoozeOptionsCanceled(
            cardId,
            cardStatus,
            true,
            cardPositionInStream,
            streamLength,
            streamLengthVisible
        )
    }

    val actionSource: ActionSource
        get() = cardFeedContext.source

    val cardId: String
        get() = cardFeedContext.cardId.orEmpty()


    private fun isMultiCardFeed() = aacStreamContainer.isMultiCardFeed

    private val cardPositionInStream: Int
        get() = cardFeedContext.cardPositionInStream ?: 0

    private val cardStatus: String
        get() = cardFeedContext.cardStatus.orEmpty()

    /**
     * A missing length is reported as 0, and multi-card feeds then also report 0 visible cards.
     */
    private val streamLength: Int
        get() = cardFeedContext.streamLength ?: 0

    // A single-card feed only ever shows one card.
    private val streamLengthVisible: Int
        get() = if (isMultiCardFeed()) streamLength else 1
}
