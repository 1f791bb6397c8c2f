/*
 * Builds a TokenProvider around the JwtParser bound in the scope; resolution fails if no JwtParser
 * definition, such as ThemeStoreDefinition, is registered.
 */
package com.torradex.actioncards

import com.torradex.actioncards.jwt.JwtParser
import com.torradex.actioncards.fonts.TokenProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ThemeViewModelDefinition: (Scope, DefinitionParameters) -> TokenProvider {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TokenProvider =
        TokenProvider(
            scope.get<JwtParser>()
        )
}
