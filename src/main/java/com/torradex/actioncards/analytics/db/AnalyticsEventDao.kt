/*
 * Declares the stored-event operations: insert one event, read all events, delete events by their
 * ids, and read all events wrapped as an AnalyticsEventList.
 */
package com.torradex.actioncards.analytics.db

import com.torradex.actioncards.analytics.model.AnalyticsEvent
import com.torradex.actioncards.analytics.model.AnalyticsEventList

interface AnalyticsEventDao {
    suspend fun insertEvent(event: AnalyticsEvent)

    fun getAllEvents(): List<AnalyticsEvent>

    suspend fun deleteEventsByIds(ids: List<String>)

    /**
     * Copies the events into a new mutable list before wrapping them.
     */
    fun getEventList(): AnalyticsEventList = AnalyticsEventList(getAllEvents().toMutableList())
}
