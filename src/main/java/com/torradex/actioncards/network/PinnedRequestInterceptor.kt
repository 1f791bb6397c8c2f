/*
 * Intercepts each OkHttp request and lets the SDK's network handler decide its fate from the URL.
 * No handler, a null answer or Allow proceeds; Deny throws RequestBlockedException;
 * AllowWithCertificatePins requires a non-empty pin set and a TLS handshake whose peer
 * certificates match one of the pins. Any failure is thrown before chain.proceed, so a blocked
 * request is never sent on.
 */
package com.torradex.actioncards.network

import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.sdk.AACNetworkRequestDisposition
import com.torradex.actioncards.sdk.AACNetworkRequestHandler
import java.io.IOException
import okhttp3.CertificatePinner
import okhttp3.Handshake
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class PinnedRequestInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()

        val handler: AACNetworkRequestHandler? =
            CardFeedService.requireInstance().networkHandler
        // The disposition is looked up per request, so the handler can decide differently for each
        // URL.
        val disposition: AACNetworkRequestDisposition? =
            handler?.dispositionForAtomicRequest(url = chain.request().url.toString())

        when (disposition) {
            is AACNetworkRequestDisposition.Allow -> {
                Logger.debug("Request was allowed by the network request handler")
            }
            is AACNetworkRequestDisposition.AllowWithCertificatePins -> {
                Logger.debug("Request will be allowed if it passes certificate pinning")
                // With no pins nothing could ever match, so the request is refused instead of
                // passing unchecked.
                if (disposition.pins.isEmpty()) {
                    Logger.debug("Request will be rejected as no certificate pins were provided.")
                    throw RequestBlockedException(
                        "A disposition of AllowWithCertificatePins was specified, but an empty set of pins was provided."
                    )
                }

                // Without a connection, as in an application interceptor, there is no handshake to
                // verify and the request is blocked.
                val handshake: Handshake = chain.connection()?.handshake()
                    ?: throw RequestBlockedException(
                        "Certificate pins for network request could not be verified as the handshake was not returned."
                    )

                val remoteHostName: String = request.url.host
                val certificatePinner: CertificatePinner =
                    CertificatePinner.Builder()
                        .add(request.url.host, *disposition.pins.map { "sha256/${it.pinHash}" }.toTypedArray())
                        .build()

                // A mismatch throws from check, so the request is refused before it is sent.
                certificatePinner.check(remoteHostName, handshake.peerCertificates)
            }
            is AACNetworkRequestDisposition.Deny -> {
                Logger.debug("Request was denied by the network request handler")
                throw RequestBlockedException("Request was denied by the network request handler.")
            }
            null -> {
                Logger.debug("Request was allowed by the network request handler")
            }
        }

        return  chain.proceed(chain.request())
    }
}
