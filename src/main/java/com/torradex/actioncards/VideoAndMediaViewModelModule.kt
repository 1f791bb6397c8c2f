package com.torradex.actioncards

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module containing ViewModels for the video player and the media viewer
 */
val VideoAndMediaViewModelModule = module {
    
    // The video's URL and description must be supplied as parameters when requesting this
    // ViewModel; Koin cannot resolve them from the graph.
    viewModel { params -> VideoPlayerViewModelFactory(this, params) }
    
    // The CardFeedContext, the image URL and its description, in that order.
    viewModel { params -> MediaViewModelFactory(this, params) }
}
