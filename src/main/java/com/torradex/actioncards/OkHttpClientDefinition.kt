/*
 * Exposes the client property of the HttpService bound in the scope as the OkHttpClient that
 * ApiClientDefinition resolves.
 */
package com.torradex.actioncards

import com.torradex.actioncards.feed.services.HttpService
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OkHttpClientDefinition: (Scope, DefinitionParameters) -> OkHttpClient {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OkHttpClient =
        scope.get<HttpService>().client
}
