package com.torradex.actioncards.services.model

/**
 * Details of a request.
 *
 * @param statusCode the HTTP status code, if any.
 * @param path path of the request.
 * @param containerId of the container this request was made against.
 * @param userId of the user this request was for, if any.
 * @param cardInstanceId of the card this request was for, if any.
 * @param siteId of the site this request was made against.
 */
open class RequestDetails(
  val statusCode: Int?,
  val path: String = "",
  val containerId: String = "",
  val userId: String? = null,
  val cardInstanceId: String? = null,
  val siteId: String = ""
) {
    /**
     * Empty named companion, so extension functions can be declared on RequestDetailsFactory and
     * called on the RequestDetails class name.
     */
    companion object RequestDetailsFactory
}
