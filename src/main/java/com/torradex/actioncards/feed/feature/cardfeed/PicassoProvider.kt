/*
 * Resolves a Picasso instance from the stored Koin scope on each invocation, using the saved
 * qualifier and parameter definition.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import com.squareup.picasso.Picasso
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

@PublishedApi
internal class PicassoProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
): Function0<Picasso> {
    override fun invoke(): Picasso =
        scope.get<Picasso>(qualifier, parameters)
}
