/*
 * Records a notification-received analytics event for a card instance, using the same
 * token-request flow as CardEventTrackerImpl. The event is built only inside the callback given to
 * the session delegate, and the container id comes in as an argument rather than from a stream
 * container.
 */
package com.torradex.actioncards.aacanalytics

import com.torradex.actioncards.analytics.tracking.AnalyticsTracker
import com.torradex.actioncards.jwt.JwtParser
import com.torradex.actioncards.analytics.model.AnalyticsEvent
import com.torradex.actioncards.analytics.model.CardContext
import com.torradex.actioncards.analytics.model.SdkContext
import com.torradex.actioncards.analytics.model.StreamContext
import com.torradex.actioncards.repository.AnalyticsRepository
import com.torradex.actioncards.fonts.CardFeedService

class NotificationEventTracker constructor(analyticsRepository: AnalyticsRepository, private val jwtUtil: JwtParser):
    AnalyticsTracker(analyticsRepository) {

    companion object

    private fun dispatch(block: (String?) -> Unit) {
        CardFeedService.requireInstance().sessionDelegate.requestToken(block)
    }

    fun notificationReceived(containerId: String, cardInstanceId: String) {

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val sdkContext = SdkContext(containerId)
            // Uses the constructor with only the instance id, unlike the CardContext.create calls
            // elsewhere, so no status or view flags are given.
            val cardContext = CardContext(cardInstanceId)
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            // Only the stream flag is set, and it is always true; no position or stream lengths
            // are given.
            val streamContext = StreamContext.create(stream = true)
            track(
                AnalyticsEvent(
                    siteId = envId,
                    eventName = "notification-received",
                    userId = userId,
                    streamContext = streamContext,
                    cardContext = cardContext,
                    sdkContext = sdkContext
                )
            )
        }

    }
}
