/*
 * Uploads stored analytics events in one request per site and deletes each batch the server
 * accepts. trackEvent stores new events and asks the AlarmScheduler to schedule a send.
 * sendAnalyticsEvents turns each site's response into a SendResult, then folds those into one
 * overall result.
 */
package com.torradex.actioncards.repository

import com.torradex.actioncards.analytics.db.AnalyticsEventDao
import com.torradex.actioncards.analytics.model.AnalyticsEvent
import com.torradex.actioncards.analytics.services.poll.AlarmScheduler
import com.torradex.actioncards.analytics.tracking.AnalyticsTracker
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.network.api.ActionCardsClient
import com.torradex.actioncards.sdk.AACSDKConfig
import com.torradex.actioncards.services.model.ServiceResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class AnalyticsRepositoryImpl(
    private val api: ActionCardsClient,
    private val analyticsDb: AnalyticsEventDao,
    private val analyticsScheduler: AlarmScheduler
) : AnalyticsRepository {
    override suspend fun sendAnalyticsEvents() : SendResult {
        val inputList = analyticsDb.getEventList()

        // With no events to send or an empty API host, it returns early and neither the DAO nor
        // the network is touched.
        if (inputList.isEmpty() || AACSDKConfig.apiHost == "") {
            return SendResult.Skipped()
        }

        val eventListBySite = inputList.groupBySiteId()

        return eventListBySite.keys.map { siteId ->

            if(siteId.isEmpty()) return@map SendResult.Skipped()
            val batch = eventListBySite[siteId] ?: return@map SendResult.Skipped()

            try {
                val response = api.sendAnalyticsEvents(
                    siteId,
                    batch
                )

                Logger.debug("AnalyticsRepository.sendAnalyticsEvents Response: $response" + ".code")

                if (response.isSuccess) {
                    // Only a successful batch is deleted, so a failed batch stays stored for a
                    // later attempt.
                    analyticsDb.deleteEventsByIds(batch.getIds())
                } else if (response is ServiceResult.ErrorResult && response.error != null) {
                    // The failure is itself recorded as a new analytics event, which is stored for
                    // a later send.
                    trackEvent(
                        AnalyticsTracker.createRequestFailedEvent(
                            response.error
                        )
                    )
                }

                // Only a status error asks for a retry; any other non-data result counts as
                // failed.
                return@map when(response) {
                    is ServiceResult.DataResult -> SendResult.Sent()
                    is ServiceResult.StatusErrorResult -> SendResult.Retry()
                    is ServiceResult.ErrorResult,
                    is ServiceResult.Failure,
                    is ServiceResult.Success -> SendResult.Failed()
                    else -> SendResult.Failed()
                }
            } catch (e: Exception) {
                return@map SendResult.Failed()
            }
        }.let { results ->
            when {
                // Example: [Sent, Skipped] gives Sent; [Sent, Retry, Failed] gives Retry; [Sent,
                // Failed] gives Failed, so Retry outranks Failed.
                results.all { it is SendResult.Sent || it is SendResult.Skipped } -> SendResult.Sent()
                results.any { it is SendResult.Retry } -> SendResult.Retry()
                else -> SendResult.Failed()
            }
        }
    }

    override fun trackEvent(
        event: AnalyticsEvent
    ) {
        try {
            // The call returns at once because the work runs on a new scope, and NonCancellable
            // keeps the insert and scheduling running; the event is stored before scheduling is
            // requested.
            CoroutineScope(Dispatchers.IO + NonCancellable).launch {
                analyticsDb.insertEvent(event)
                analyticsScheduler.schedule()
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
