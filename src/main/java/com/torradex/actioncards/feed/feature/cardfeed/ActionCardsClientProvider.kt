/*
 * Resolves an ActionCardsClient from the stored Koin scope each time it is invoked, passing the
 * saved qualifier and parameter definition, so the lookup waits until the call.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import com.torradex.actioncards.network.api.ActionCardsClient
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

@PublishedApi
internal class ActionCardsClientProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
): Function0<ActionCardsClient> {
    override fun invoke(): ActionCardsClient =
        scope.get<ActionCardsClient>(qualifier, parameters)
}
