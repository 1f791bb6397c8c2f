/*
 * Turns analytics events into repository calls. track passes an event straight to
 * AnalyticsRepository, while trackRequestFailure first builds a request-failed event from the
 * failing call's RequestDetails. The event builder sits in the companion, so callers can use it
 * without a tracker instance.
 */
package com.torradex.actioncards.analytics.tracking

import com.torradex.actioncards.analytics.model.AnalyticsEvent
import com.torradex.actioncards.analytics.model.CardContext
import com.torradex.actioncards.analytics.model.Properties
import com.torradex.actioncards.analytics.model.SdkContext
import com.torradex.actioncards.repository.AnalyticsRepository
import com.torradex.actioncards.sdk.AACSDKConfig
import com.torradex.actioncards.services.model.RequestDetails

open class AnalyticsTracker(
    private val analyticsRepository: AnalyticsRepository
) {
    companion object {
        /**
         * A null userId becomes an empty string. The request path is sent in the path
         * property.
         */
        fun createRequestFailedEvent(dataError: RequestDetails): AnalyticsEvent =
            AnalyticsEvent(
                siteId = dataError.siteId,
                eventName = "request-failed",
                userId = dataError.userId ?: "",
                properties = Properties(
                    path = dataError.path,
                    statusCode = dataError.statusCode
                ),
                cardContext = CardContext(
                    cardInstanceId = dataError.cardInstanceId
                ),
                sdkContext = SdkContext(
                    containerId = dataError.containerId
                )
            )
    }

    /**
     * This is protected because the class is open, so subclasses can read the environment id from
     * the global AACSDKConfig.
     */
    protected fun getEnvironmentId(): String {
        return AACSDKConfig.environmentId
    }

    fun track(event: AnalyticsEvent) {
        analyticsRepository.trackEvent(event)
    }

    /**
     * The repository receives only the built event, which carries over siteId, containerId and
     * cardInstanceId from the details unchanged.
     */
    fun trackRequestFailure(apiCallDetails: RequestDetails) {
        track(createRequestFailedEvent(apiCallDetails))
    }
}
