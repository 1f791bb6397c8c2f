/*
 * Theme selectors; getTheme matches these names to pick the feed or workflow theme.
 */
package com.torradex.actioncards.renderer.theme

enum class ThemeName {
    feed, workflow;
}
