package com.torradex.actioncards

import com.torradex.actioncards.feed.data.memory.AACStreamContainerRepository
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.fonts.TokenProvider
import com.torradex.actioncards.repository.AnalyticsRepository
import com.torradex.actioncards.repository.CardFeedLocalSource
import com.torradex.actioncards.repository.CardFeedRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The four positional arguments must stay in the order CardFeedService.initialize declares them;
 * only sessionDelegate is passed by name. A missing binding for any of the five fails resolution.
 */
internal object FeedViewModelDefinition: (Scope, DefinitionParameters) -> CardFeedService {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CardFeedService =
        CardFeedService.initialize(
            scope.get<AnalyticsRepository>(),
            scope.get<AACStreamContainerRepository>(),
            scope.get<CardFeedLocalSource>(),
            scope.get<CardFeedRepository>(),
            sessionDelegate = scope.get<TokenProvider>()
        )
}
