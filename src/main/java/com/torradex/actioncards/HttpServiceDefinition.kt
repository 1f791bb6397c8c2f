/*
 * Hands Koin the HttpService that HttpService.getInstance returns for the scope's Android context;
 * OkHttpClientDefinition reads its client through this binding.
 */
package com.torradex.actioncards

import com.torradex.actioncards.feed.services.HttpService
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HttpServiceDefinition: (Scope, DefinitionParameters) -> HttpService {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HttpService =
        HttpService.getInstance(
            scope.androidContext()
        )
}
