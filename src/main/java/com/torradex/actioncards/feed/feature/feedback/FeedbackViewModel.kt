/*
 * Gives the feedback screen its theme and the action source from the feed context. getTheme
 * updates the shared ThemeManager's interface style for the current dark-mode setting and then
 * returns that same instance, so each call changes state that every other holder of it sees.
 */
package com.torradex.actioncards.feed.feature.feedback

import com.torradex.actioncards.analytics.model.ActionSource
import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.ui.common.BaseViewModel
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACStreamContainer

internal class FeedbackViewModel(
    val cardFeedContext: CardFeedContext,
    val aacStreamContainer: AACStreamContainer,
    val themeManager: ThemeManager
) : BaseViewModel<FeedBackEvent>() {

    fun getTheme(isSystemInDarkMode: Boolean): ThemeManager {
        themeManager.updateInterfaceStyle(aacStreamContainer, isSystemInDarkMode)
        return themeManager
    }

    fun getActionSource(): ActionSource {
        return cardFeedContext.source
    }
}
