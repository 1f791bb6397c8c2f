/*
 * Registers a Koin factory for the snooze ViewModel, built from a CardFeedContext supplied when it
 * is requested. It looks up the stream container by the context's instance id and gives that
 * container to both the ViewModel and its event tracker.
 */
package com.torradex.actioncards

import com.torradex.actioncards.aacanalytics.CardEventTrackerImpl
import com.torradex.actioncards.feed.data.memory.AACStreamContainerRepository
import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.feature.snooze.SnoozeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module containing ViewModels for snooze functionality
 */
val SnoozeViewModelModule = module {
    
    // A null container instance id makes the !! throw before anything is built.
    viewModel { (cardFeedContext: CardFeedContext) ->
        val aacStreamContainer = get<AACStreamContainerRepository>().get(cardFeedContext.containerInstanceId!!)
        // The tracker is created inside this lambda, so each time the ViewModel is built it gets
        // its own new tracker.
        SnoozeViewModel(
            cardFeedContext = cardFeedContext,
            aacStreamContainer = aacStreamContainer,
            aacAnalytics = CardEventTrackerImpl(aacStreamContainer, get(), get()),
            themeManager = cardFeedContext.themeManager,
        )
    }
}
