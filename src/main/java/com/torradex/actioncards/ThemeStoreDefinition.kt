/*
 * Returns a new JwtParser with no dependencies, which ThemeViewModelDefinition resolves to build
 * its TokenProvider.
 */
package com.torradex.actioncards

import com.torradex.actioncards.jwt.JwtParser
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ThemeStoreDefinition: (Scope, DefinitionParameters) -> JwtParser {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): JwtParser =
        JwtParser()
}
