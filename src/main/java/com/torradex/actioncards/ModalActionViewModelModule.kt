/*
 * Registers two Koin ViewModel factories for modal card actions. Each one fetches its stream
 * container from AACStreamContainerRepository by container instance id. The overlay takes a whole
 * CardFeedContext and reuses that context's theme manager. The dialog takes the theme manager and
 * the id directly as parameters.
 */
package com.torradex.actioncards

import com.torradex.actioncards.feed.data.memory.AACStreamContainerRepository
import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.feature.overlay.CardModalActionDialogViewModel
import com.torradex.actioncards.feed.feature.overlay.ModalCardActionOverlayViewModel
import com.torradex.actioncards.renderer.theme.ThemeManager
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module containing ViewModels for modal action dialog and card action overlay
 */
val ModalActionViewModelModule = module {
    
    // The !! throws a NullPointerException if the context's container instance id is null.
    viewModel { (cardFeedContext: CardFeedContext) ->
        ModalCardActionOverlayViewModel(
            cardFeedContext = cardFeedContext,
            aacStreamContainer = get<AACStreamContainerRepository>().get(cardFeedContext.containerInstanceId!!),
            themeManager = cardFeedContext.themeManager,
        )
    }
    
    // Koin matches these parameters by position, so callers must pass the ThemeManager first and
    // the String id second.
    viewModel { (themeManager: ThemeManager, containerInstanceId: String) ->
        CardModalActionDialogViewModel(
            streamContainer = get<AACStreamContainerRepository>().get(containerInstanceId),
            themeManager = themeManager,
        )
    }
}
