package com.torradex.actioncards.feed.services

import android.content.Context
import com.torradex.actioncards.feed.lib.SingletonHolder
import com.torradex.actioncards.network.CertificatePinningInterceptor
import com.torradex.actioncards.network.ContextHeaderInterceptor
import com.torradex.actioncards.network.PinnedRequestInterceptor
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Holds the HTTP clients; a single instance is provided through the companion [SingletonHolder].
 */
class HttpService private constructor(context: Context) {
    // Network interceptor shared by the http builder and the app client
    private val requestInterceptor = PinnedRequestInterceptor()

    // Set up the http builder
    val httpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
        .addNetworkInterceptor(requestInterceptor)
        .proxy(Proxy.NO_PROXY)

    // Set up the app client
    val client: OkHttpClient = OkHttpClient.Builder()
        .addNetworkInterceptor(requestInterceptor)
        .addInterceptor(ContextHeaderInterceptor(context))
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    // Set up the Media Client
    val mediaClient: OkHttpClient = OkHttpClient.Builder()
        .addNetworkInterceptor(CertificatePinningInterceptor())
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * The constructor is private, so instances come only through this companion, which takes the
     * Context. httpClientBuilder is left unbuilt and shares requestInterceptor with client, while
     * mediaClient carries neither that interceptor nor the context header.
     */
    companion object: SingletonHolder<HttpService, Context>(::HttpService)
}
