/*
 * An OkHttp interceptor that asks the SDK's network handler for a disposition on each request URL
 * and acts on it before letting the request proceed. Allow or no answer passes straight through,
 * Deny throws RequestBlockedException, and AllowWithCertificatePins checks the live connection's
 * peer certificates against the supplied pins. Every rejection is thrown as an IOException
 * subtype, so the call fails instead of proceeding.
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

class CertificatePinningInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()

        val handler: AACNetworkRequestHandler? =
            CardFeedService.requireInstance().networkHandler
        // A missing handler or a null answer both lead to the null branch, which lets the request
        // through.
        val disposition: AACNetworkRequestDisposition? =
            handler?.dispositionForAtomicRequest(url = chain.request().url.toString())

        when (disposition) {
            is AACNetworkRequestDisposition.Allow -> {
                Logger.debug("Request was allowed by the network request handler")
            }
            is AACNetworkRequestDisposition.AllowWithCertificatePins -> {
                Logger.debug("Request will be allowed if it passes certificate pinning")
                // An empty pin set is rejected outright rather than treated as "no pinning
                // required".
                if (disposition.pins.isEmpty()) {
                    Logger.debug("Request will be rejected as no certificate pins were provided.")
                    throw RequestBlockedException(
                        "A disposition of AllowWithCertificatePins was specified, but an empty set of pins was provided."
                    )
                }

                // OkHttp gives a connection only to network interceptors; when registered as an
                // application interceptor this is null and every pinned request is blocked.
                val handshake: Handshake = chain.connection()?.handshake()
                    ?: throw RequestBlockedException(
                        "Certificate pins for network request could not be verified as the handshake was not returned."
                    )

                val remoteHostName: String = request.url.host
                // Each pin hash gets the sha256/ prefix, so a hash H becomes "sha256/H", bound to
                // the exact request host.
                val certificatePinner: CertificatePinner =
                    CertificatePinner.Builder()
                        .add(request.url.host, *disposition.pins.map { "sha256/${it.pinHash}" }.toTypedArray())
                        .build()

                // Throws if none of the peer certificates matches a pin, which stops the request
                // before proceed.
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

        return chain.proceed(chain.request())
    }
}
