/*
 * Adds the host app's package name as a header on each request, replacing any earlier value of
 * that header.
 */
package com.torradex.actioncards.network

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the host app on every API request.
 */
class ContextHeaderInterceptor(context: Context) : Interceptor {
    /**
     * Read once when the interceptor is built.
     */
    private val appId = context.packageName

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("X-Atomic-SDK-App-Id", appId).build())
}
