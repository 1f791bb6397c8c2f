/*
 * States of theme loading that LoadThemeFragment reacts to; only a successful load carries the
 * loaded ThemeManager onward.
 */
package com.torradex.actioncards.feed.feature.loadtheme

import com.torradex.actioncards.feed.ui.common.BaseEvent
import com.torradex.actioncards.renderer.theme.ThemeManager

sealed class LoadThemeEvent : BaseEvent {
    object ThemeLoadInProgress : LoadThemeEvent()
    object ThemeLoadError : LoadThemeEvent()
    object Offline : LoadThemeEvent()
    class ThemeLoadSuccess(val themeManager: ThemeManager) : LoadThemeEvent()
}
