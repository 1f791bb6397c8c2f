/*
 * Wraps the Moshi instance bound in the scope in a Retrofit MoshiConverterFactory, which
 * ApiClientDefinition then resolves as its Converter.Factory.
 */
package com.torradex.actioncards

import com.squareup.moshi.Moshi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Converter
import retrofit2.converter.moshi.MoshiConverterFactory

internal object MoshiConverterDefinition : (Scope, DefinitionParameters) -> Converter.Factory {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Converter.Factory =
        MoshiConverterFactory.create(scope.get<Moshi>())
}
