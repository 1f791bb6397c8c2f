package com.torradex.actioncards.services.model

import com.torradex.actioncards.sdk.events.AACEventResponse

/**
 * Request details that also carry an event response.
 *
 * @param statusCode the HTTP status code, if any.
 * @param path path of the request.
 * @param containerId of the container this request was made against.
 * @param userId of the user this request was for, if any.
 * @param cardInstanceId of the card this request was for, if any.
 * @param siteId of the site this request was made against.
 * @param response the event response, if any.
 */
class EventRequestDetails(
    statusCode: Int?,
    path: String = "",
    containerId: String = "",
    userId: String? = null,
    cardInstanceId: String? = null,
    siteId: String = "",
    val response: AACEventResponse?
) : RequestDetails(statusCode, path, containerId, userId, cardInstanceId, siteId)
