package com.torradex.actioncards.repository

import com.torradex.actioncards.analytics.model.AnalyticsEvent

/**
 * Queues analytics events and sends the queue to the server.
 */
interface AnalyticsRepository {
    suspend fun sendAnalyticsEvents(): SendResult

    fun trackEvent(event: AnalyticsEvent)
}
