/*
 * Builds a TwoWaySocket for the SDK's socket endpoint by extending AACSDKConfig.apiHost with the
 * environment ID, a socket segment and query parameters for the API key, time zone, platform and
 * device, then switching the scheme to ws or wss. Any failure while building is rethrown as
 * AACSDKMalformedUrl.
 */
package com.torradex.actioncards.network

import app.socket.TwoWaySocket
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.sdk.AACSDKConfig
import com.torradex.actioncards.sdk.AACSDKMalformedUrl
import com.torradex.actioncards.shadow.shadowedToHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.threeten.bp.ZoneId

internal class WebSocketUrlFactory(
    private val clientBuilder: OkHttpClient.Builder,
    private val requestBuilder: Request.Builder
) {
    private val userAgent = "Android ${android.os.Build.VERSION.RELEASE}; ${android.os.Build.MODEL}"
    /**
     * Read once at construction, unlike apiHost and environmentId, which are read again on each
     * create.
     */
    private val apiKey = AACSDKConfig.apiKey
    fun create(): TwoWaySocket {
        val http = AACSDKConfig.apiHost.shadowedToHttpUrlOrNull()

        try {
            val host = http?.newBuilder()
                 ?.addPathSegment(AACSDKConfig.environmentId)
                 ?.addPathSegment("socket")
                 ?.addQueryParameter("api-key", apiKey)
                 ?.addQueryParameter("x-atomic-sdk-timezone", getTimeZoneId())
                 ?.addQueryParameter("x-atomic-sdk-platform", "Android")
                 ?.addQueryParameter("x-atomic-sdk-device", userAgent)
                 ?.build()?.toString()
                 ?.replace("http://", "ws://")
                 ?.replace("https://", "wss://") ?: ""

            // The query carries the API key, so it is left out of the log
            Logger.debug("\u2666\ufe0f DynamicTwoWay ${host.substringBefore('?')}")

            return TwoWaySocket.Builder()
                .setHttpClientBuilder(clientBuilder)
                .setRequestBuilder(requestBuilder)
                .setUrl(host)
                .build()
        } catch (e: Exception) {
            // Every exception, whatever its cause, is reported as a malformed URL.
            throw AACSDKMalformedUrl()
        }
    }

    fun getTimeZoneId(): String {
        // The ID is sent as the x-atomic-sdk-timezone query value, so the server sees the device's
        // default zone.
        val zoneId = ZoneId.systemDefault()
        return zoneId.toString()
    }
}
