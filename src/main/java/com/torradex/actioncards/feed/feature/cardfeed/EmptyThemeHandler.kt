/*
 * Calls onEmptyTheme on the given CardFeedViewModel whenever this no-argument callback is invoked.
 */
package com.torradex.actioncards.feed.feature.cardfeed

internal class EmptyThemeHandler(
    private val model: CardFeedViewModel
) : () -> Unit {
    override fun invoke() {
        model.onEmptyTheme()
    }
}
