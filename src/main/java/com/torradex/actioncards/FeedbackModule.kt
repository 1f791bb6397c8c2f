/*
 * Registers a Koin view model definition that builds FeedbackViewModel. The caller supplies a
 * CardFeedContext. The factory uses that context's containerInstanceId to fetch the stream
 * container from the shared AACStreamContainerRepository, then passes the container, the context
 * and its theme manager to the view model.
 */
package com.torradex.actioncards

import com.torradex.actioncards.feed.data.memory.AACStreamContainerRepository
import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.feature.feedback.FeedbackViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FeedbackModule : (Module) -> Unit {
    object FeedbackViewModelFactory : (Scope, DefinitionParameters) -> FeedbackViewModel {
        override fun invoke(scope: Scope, params: DefinitionParameters): FeedbackViewModel {
            // The caller must pass the CardFeedContext as the first parameter; component1 casts to
            // that type and fails if it is not one.
            val cardFeedContext = params.component1<CardFeedContext>()
            val repository = scope.get<AACStreamContainerRepository>()
            // If the context has no container instance id, the !! throws a NullPointerException
            // and no view model is built.
            val containerInstanceId = cardFeedContext.containerInstanceId!!
            val aacStreamContainer = repository.get(containerInstanceId)

            val themeManager = cardFeedContext.themeManager

            return FeedbackViewModel(cardFeedContext, aacStreamContainer, themeManager)
        }
    }

    override fun invoke(module: Module) {
        module.run {
            // The params lambda receives the values the caller passed when asking for the view
            // model.
            viewModel { params ->
                FeedbackViewModelFactory(this, params)
            }
        }
    }
}
