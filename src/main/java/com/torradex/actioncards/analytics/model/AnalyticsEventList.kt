/*
 * Holds a mutable batch of events serialized under "data". It can split the batch into per-site
 * batches, dropping the events it split, and can expose the API form and the event ids.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AnalyticsEventList(
    @Json(name = "data")
    var events: MutableList<AnalyticsEvent>  = mutableListOf()
) {
    @Transient
    private var lastList = 0

    /**
     * Copies the elements present at call time into one new list per distinct siteId, in
     * first-seen order, then removes them. For example, sites A,B,A give A two events and B one,
     * and leave events empty.
     */
    fun groupBySiteId(): HashMap<String, AnalyticsEventList> {
        lastList = events.size
        val snapshot = events.subList(0, lastList)
        val map = HashMap<String, AnalyticsEventList>()
        snapshot.map { it.siteId }.toSet().forEach { siteId ->
            val list = snapshot.filter { it.siteId == siteId }
            map[siteId] = AnalyticsEventList(ArrayList(list))
        }
        removeConsumed()
        return map
    }

    fun isEmpty(): Boolean {
        return events.isEmpty()
    }

    fun toEventListForApi(): AnalyticsEventListForApi {
        return AnalyticsEventListForApi(events.map { it.toEventForApi() })
    }

    fun getIds(): List<String> {
        return events.map { it.identifier }
    }

    /**
     * Keeps only the elements after the grouped count, as a view of the previous list.
     */
    private fun removeConsumed() {
        if (lastList>0) {
            events = events.subList(lastList, events.size)
            lastList = 0
        }
    }
}
