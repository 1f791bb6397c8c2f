/*
 * Sealed set of feed UI states. The constructor flag tells CardFeedFragment.onChangeUiStateEvent
 * whether to resubmit the card list; only EmptyFeed and NonEmptyFeed set it, and only they carry
 * the filtered flag.
 */
package com.torradex.actioncards.feed.feature.cardfeed

sealed class CardFeedFragmentUIState(val requiresCardFeedUpdate: Boolean) {
    object Loading : CardFeedFragmentUIState(false)
    class EmptyFeed(
        val onBoardingEnabled: Boolean,
        val areCardsFiltered: Boolean = false
    ) : CardFeedFragmentUIState(true)
    class NonEmptyFeed(
        val onBoardingEnabled: Boolean,
        val areCardsFiltered: Boolean = false
    ) : CardFeedFragmentUIState(true)
    object NoNewCards : CardFeedFragmentUIState(false)
    object NetworkError : CardFeedFragmentUIState(false)
    object NetworkErrorOnSwipe : CardFeedFragmentUIState(false)
    object DataError : CardFeedFragmentUIState(false)
    object DataErrorOnSwipe : CardFeedFragmentUIState(false)
}
