/*
 * Stateless singleton UI events for the SDK fragment; they carry no data, so observers match them
 * by type alone.
 */
package com.torradex.actioncards.feed.feature.aacsdk_fragment

import com.torradex.actioncards.feed.ui.common.BaseEvent

sealed class AACSDKEvent : BaseEvent {
    object AACSDKFragmentInitialized : AACSDKEvent()
    object ThemeLoaded : AACSDKEvent()
    object CardFeedDisplayed : AACSDKEvent()

    object OnLoadThemeRequested : AACSDKEvent()
    object OnLoadThemeError : AACSDKEvent()
}
