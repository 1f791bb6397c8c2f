package com.torradex.actioncards.feed.feature.media

import com.torradex.actioncards.feed.ui.common.BaseViewModel
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACStreamContainer

/**
 * Read-only holder for one media screen's source, description and theme dependencies.
 */
internal class MediaViewModel(
    private val aacStreamContainer: AACStreamContainer,
    private val themeManager: ThemeManager,
    private val src: String,
    private val description: String
) : BaseViewModel<MediaEvent>() {

    /**
     * Get SDK container
     * @return AACStreamContainer
     */
    fun getAacStreamContainer() = aacStreamContainer

    /**
     * Get theme manager
     * @return ThemeManager
     */
    fun getThemeManager() = themeManager

    /**
     * Get theme
     * @param isSystemInDarkMode
     * @return ThemeManager
     */
    fun getTheme(isSystemInDarkMode: Boolean): ThemeManager {
        // Changes the shared themeManager in place on every call and returns that same instance,
        // not a copy.
        themeManager.updateInterfaceStyle(aacStreamContainer, isSystemInDarkMode)
        return themeManager
    }

    /**
     * Get media source url
     * @return String
     */
    fun getSrc() = src

    /**
     * Get media description
     * @return String
     */
    fun getDescription() = description

}
