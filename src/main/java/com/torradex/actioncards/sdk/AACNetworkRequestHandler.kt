package com.torradex.actioncards.sdk

/** Custom handler to allow or deny network requests made by the SDK.
 * Please refer to [AACNetworkRequestDisposition] to define how the request should be handled.*/
interface AACNetworkRequestHandler {
    /**
     * Called with the request URL as a string; the result must be non-null.
     */
    fun dispositionForAtomicRequest(url: String): AACNetworkRequestDisposition
}
