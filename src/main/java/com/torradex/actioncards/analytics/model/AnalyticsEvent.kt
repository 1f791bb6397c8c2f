/*
 * Holds one analytics event with its contexts and converts it to the API form, which leaves the
 * site id out. When no values are given, the site id is empty, the id is a fresh random UUID and
 * the timestamp is the current UTC time.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID
import org.threeten.bp.Clock
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

/**
 * Most JSON keys differ from the property names; siteId keeps its own name. Properties and
 * hostContext default to new empty objects but may be set to null. The default timestamp drops
 * fractional seconds before formatting, and each event built without one reads the clock again.
 */
@JsonClass(generateAdapter = true)
open class AnalyticsEvent (
    val siteId: String = "",
    @Json(name = "analyticsEvent")
    val eventName: String,
    @Json(name = "endUserId")
    val userId: String,
    @Json(name = "properties")
    val properties: Properties? = Properties(),
    @Json(name = "streamContext")
    val streamContext: StreamContext? = null,
    @Json(name = "cardContext")
    val cardContext: CardContext? = null,
    @Json(name = "eventContext")
    val eventContext: EventContext = EventContext(),
    @Json(name = "hostContext")
    val hostContext: HostContext? = HostContext(),
    @Json(name = "sdkContext")
    val sdkContext: SdkContext,
    @Json(name = "id")
    val identifier: String = UUID.randomUUID().toString(),
    @Json(name = "timestamp")
    val timestamp: String = ZonedDateTime.now(Clock.systemUTC()).truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_DATE_TIME)
) {
    /**
     * Passes identifier and timestamp explicitly, so the API form carries the values fixed when
     * this event was built rather than new defaults.
     */
    fun toEventForApi(): AnalyticEventForApi {
        return AnalyticEventForApi(
            eventName = eventName,
            userId = userId,
            properties = properties,
            streamContext = streamContext,
            cardContext = cardContext,
            eventContext = eventContext,
            hostContext = hostContext,
            sdkContext = sdkContext,
            identifier = identifier,
            timestamp = timestamp
        )
    }
}
