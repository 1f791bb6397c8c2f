/*
 * Builds a Picasso instance whose image downloads go through the HttpService's mediaClient instead
 * of its general client.
 */
package com.torradex.actioncards

import com.torradex.actioncards.feed.services.HttpService
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PicassoDefinition: (Scope, DefinitionParameters) -> Picasso {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): Picasso {
        // Calls HttpService.getInstance directly rather than scope.get, so this definition
        // resolves without an HttpService binding.
        val httpService = HttpService.getInstance(
            scope.androidContext()
        )
        val client = httpService.mediaClient
        return Picasso.Builder(scope.androidContext()).downloader(OkHttp3Downloader(client)).build()
    }
}
