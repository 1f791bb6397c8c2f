package com.torradex.actioncards.sdk

/**
 * Defines how the network request should be handled.
 * @property Allow allows the network request to be sent normally.
 * @property Deny blocks the network request.
 * @property AllowWithCertificatePins allows the network request as long as the SSL Certificate public key pins match the specified ones. */
sealed class AACNetworkRequestDisposition {
    object Allow : AACNetworkRequestDisposition()
    object Deny : AACNetworkRequestDisposition()
    /**
     * A data class, so dispositions with equal pin lists compare equal; an empty list is not
     * rejected here.
     */
    data class AllowWithCertificatePins(val pins: List<AACCertificatePin>) :
        AACNetworkRequestDisposition()
}
