/*
 * Builds and caches one Retrofit instance and its ActionCardsApi service for AACSDKConfig.apiHost.
 * getService rebuilds both when nothing is cached yet or the host has changed; parseError reuses
 * that Retrofit's converters.
 */
package com.torradex.actioncards.network

import com.torradex.actioncards.network.api.ActionCardsApi
import com.torradex.actioncards.sdk.AACSDKConfig
import com.torradex.actioncards.sdk.common.ErrorResponse
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

internal class ApiServiceHolder(
    private val httpClient: OkHttpClient,
    private val converterFactory: Converter.Factory
) {
    private var retrofit: Retrofit? = null
    private var service: ActionCardsApi? = null
    private var baseUrl: String? = null

    private fun createService(): ActionCardsApi? {
        return retrofit?.create(ActionCardsApi::class.java)
    }

    private fun createRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(converterFactory)
        .client(httpClient)
        .build()

    fun getService(): ActionCardsApi {
        // A changed apiHost forces a rebuild here, so callers always get a service for the current
        // host.
        if (service == null || AACSDKConfig.apiHost != baseUrl) {
            this.updateBaseUrl(AACSDKConfig.apiHost)
        }

        return service!!
    }

    fun parseError(body: ResponseBody): ErrorResponse? {
        // Yields null when no Retrofit has been built yet or when conversion throws.
        return try {
            retrofit?.responseBodyConverter<ErrorResponse>(ErrorResponse::class.java, emptyArray())?.convert(body)
        } catch (e: Exception) {
            null
        }
    }

    fun updateBaseUrl(url: String) {
        if (baseUrl != url) {
            baseUrl = url
        }
        // Rebuilds even when the URL is unchanged, replacing both cached objects on every call.
        retrofit = createRetrofit()
        service = createService()
    }
}
