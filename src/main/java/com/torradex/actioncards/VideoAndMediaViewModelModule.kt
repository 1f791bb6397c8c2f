package com.torradex.actioncards

import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.feature.media.MediaViewModel
import com.torradex.actioncards.feed.feature.videoplayer.VideoPlayerViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module containing ViewModels for the video player and the media viewer
 */
val VideoAndMediaViewModelModule = module {
    
    // CardFeedContext must be supplied as a parameter when requesting this ViewModel; Koin cannot
    // resolve it from the graph.
    viewModel { (cardFeedContext: CardFeedContext) ->
        VideoPlayerViewModel(
            cardFeedContext = cardFeedContext,
        )
    }
    
    // Same parameter contract as the video player.
    viewModel { (cardFeedContext: CardFeedContext) ->
        MediaViewModel(
            cardFeedContext = cardFeedContext,
        )
    }
}
