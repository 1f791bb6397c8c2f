/*
 * Resolves a CardFeedService from the stored Koin scope on each invocation, using the saved
 * qualifier and parameter definition, so the lookup waits until the call.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import com.torradex.actioncards.fonts.CardFeedService
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

@PublishedApi
internal class CardFeedServiceProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
): Function0<CardFeedService> {
    override fun invoke(): CardFeedService =
        scope.get<CardFeedService>(qualifier, parameters)
}
