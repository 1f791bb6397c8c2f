/*
 * Registers a Koin factory that builds the card subview's ViewModel from a CardFeedContext passed
 * in as a parameter when the ViewModel is requested. The context's container instance id selects
 * the stream container, and that same container goes to both the ViewModel and its event tracker.
 */
package com.torradex.actioncards

import com.torradex.actioncards.aacanalytics.CardEventTrackerImpl
import com.torradex.actioncards.feed.data.memory.AACStreamContainerRepository
import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.feature.subview.CardSubviewViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module containing the ViewModel for the card subview
 */
val CardSubviewViewModelModule = module {
    
    viewModel { (cardFeedContext: CardFeedContext) ->
        val aacStreamContainer = get<AACStreamContainerRepository>().get(cardFeedContext.containerInstanceId!!)
        // Both get() calls fill the tracker's other constructor arguments by type from the Koin
        // graph.
        val cardEventTracker = CardEventTrackerImpl(aacStreamContainer, get(), get())
        CardSubviewViewModel(
            cardFeedContext = cardFeedContext,
            aacStreamContainer = aacStreamContainer,
            cardFeedRepository = get(),
            themeManager = cardFeedContext.themeManager,
            aacAnalytics = cardEventTracker,
        )
    }
}
