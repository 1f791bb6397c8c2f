/*
 * Builds an ApiServiceHolder from the OkHttpClient and Converter.Factory bound in the same Koin
 * scope, so both of those definitions must be registered before this one can resolve.
 */
package com.torradex.actioncards

import com.torradex.actioncards.network.ApiServiceHolder
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Converter

internal object ApiClientDefinition: (Scope, DefinitionParameters) -> ApiServiceHolder {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ApiServiceHolder =
        ApiServiceHolder(
            scope.get<OkHttpClient>(),
            scope.get<Converter.Factory>()
        )
}
