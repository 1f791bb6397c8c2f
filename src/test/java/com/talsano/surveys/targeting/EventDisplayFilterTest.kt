/*
 * Checks event-triggered display. EventDisplayFilter matches a survey's triggers against the
 * current event or events held for a delay, and the settings extensions test occurrence counts and
 * first and last occurrence times. The clock is fixed at 100 000 ms through an overridden
 * TimestampProvider. Each event can carry a history with its earlier count and its first and last
 * times.
 */
package com.talsano.surveys.targeting

import com.talsano.surveys.entities.survey.EventTrigger
import com.talsano.surveys.entities.survey.EventTriggerDelaySettings
import com.talsano.surveys.entities.survey.EventTriggerOccurrenceCountSettings
import com.talsano.surveys.entities.survey.EventTriggerOccurrenceTimeSettings
import com.talsano.surveys.entities.survey.EventTriggerSettings
import com.talsano.surveys.entities.survey.EventTriggerOccurrenceCountOperator as C
import com.talsano.surveys.entities.survey.EventTriggerOccurrenceTimeOperator as T
import com.talsano.surveys.targeting.displayfilter.EventDisplayFilter
import com.talsano.surveys.targeting.displayfilter.isFirstOccurrenceTimeSatisfied
import com.talsano.surveys.targeting.displayfilter.isLastOccurrenceTimeSatisfied
import com.talsano.surveys.targeting.displayfilter.isOccurrenceCountSatisfied
import com.talsano.surveys.utils.TimestampProvider
import org.junit.Assert.assertEquals
import org.junit.Test

class EventDisplayFilterTest {
    /**
     * The trigger names only item; the default event also has a shop property, so extra properties
     * do not stop a match.
     */
    private val book = mapOf("item" to "book")

    private fun event(name: String = "buy", props: Map<String, String> = book + ("shop" to "x"), at: Long = 100_000, history: ActiveEventHistory? = null) =
        ActiveEvent(name, props, at, history)

    /**
     * Delayed events are supplied only for survey "s1", the id this filter is built with.
     */
    private fun filter(triggers: List<EventTrigger>, current: ActiveEvent?, delayed: List<ActiveEvent> = emptyList()) =
        EventDisplayFilter("s1", triggers, { current }, { id -> if (id == "s1") delayed else emptyList() },
            object : TimestampProvider() { override fun currentTimeMillis() = 100_000L })

    @Test
    fun eventDisplayFilterMatchesCurrentOrDelayedEvents() {
        // at least 3 occurrences with this call, the last one within a minute
        val trigger = EventTrigger("buy", book, EventTriggerSettings(
            occurrences = EventTriggerOccurrenceCountSettings(C.IS_GREATER_THAN_OR_EQUAL, listOf(3)),
            lastOccurrence = EventTriggerOccurrenceTimeSettings(T.IS_LESS_THAN_OR_EQUAL, 60_000, null)))
        // Two earlier occurrences plus this one make 3, meeting at least 3; the last one at 50 000
        // ms is 50 000 ms before the clock, within 60 000.
        val seen = ActiveEventHistory(2, 10_000, 50_000)
        fun sees(current: ActiveEvent?, delayed: List<ActiveEvent> = emptyList()) = filter(listOf(trigger), current, delayed).isSatisfied()
        // An empty trigger list passes; a delayed event matches like a current one; a wrong name
        // or item, a count of 1 + 1 = 2, a last occurrence 70 000 ms back, or no event at all each
        // fail.
        assertEquals(
            listOf(true, true, true, false, false, false, false, false),
            listOf(
                filter(emptyList(), null).isSatisfied(), sees(event(history = seen)), sees(null, listOf(event(history = seen))),
                sees(event(name = "sell", history = seen)), sees(event(props = mapOf("item" to "pen"), history = seen)),
                sees(event(history = seen.copy(occurrenceCount = 1))), sees(event(history = seen.copy(lastOccurrenceMs = 30_000))), sees(null)
            )
        )
        // a delayed trigger passes once its delay is over; scheduling checks name, properties and a delay only
        val delayed = EventTrigger("buy", book, EventTriggerSettings(
            occurrences = EventTriggerOccurrenceCountSettings(C.IS_EQUAL, listOf(9)), delay = EventTriggerDelaySettings(5_000)))
        // This trigger keeps only the 5 000 ms delay and drops the count rule.
        val later = delayed.copy(settings = EventTriggerSettings(delay = EventTriggerDelaySettings(5_000)))
        // A current event has not waited yet; a delayed one at 95 000 has waited 5 000 ms and
        // passes. Scheduling ignores the unmet count of 9 but needs a delay and a matching name.
        assertEquals(
            listOf(false, true, true, false, false),
            listOf(
                filter(listOf(later), event()).isSatisfied(), filter(listOf(later), null, listOf(event(at = 95_000))).isSatisfied(),
                filter(listOf(delayed), null).canScheduleDelayFor(event()), filter(listOf(trigger), null).canScheduleDelayFor(event()),
                filter(listOf(delayed), null).canScheduleDelayFor(event(name = "sell"))
            )
        )
    }

    @Test
    fun occurrenceCountAndTimeRules() {
        // Each count check uses a total of 4 unless given another.
        fun count(op: C, vararg values: Long, total: Long = 4) =
            EventTriggerSettings(EventTriggerOccurrenceCountSettings(op, values.toList())).isOccurrenceCountSatisfied(total)
        // Empty settings pass; IS_EQUAL with no values fails; NOT_BETWEEN 2 to 4 fails because 4
        // is a bound; a range with one value fails.
        assertEquals(
            listOf(true, false, true, false, false, true, false, true, true, false, false, true, false),
            listOf(
                EventTriggerSettings().isOccurrenceCountSatisfied(1), count(C.IS_EQUAL), count(C.IS_EQUAL, 4), count(C.IS_NOT_EQUAL, 4),
                count(C.IS_GREATER_THAN, 4), count(C.IS_GREATER_THAN_OR_EQUAL, 4), count(C.IS_LESS_THAN, 4), count(C.IS_LESS_THAN_OR_EQUAL, 4),
                count(C.IS_BETWEEN, 2, 4), count(C.IS_BETWEEN, 2), count(C.IS_NOT_BETWEEN, 2, 4), count(C.IS_NOT_BETWEEN, 5, 6),
                count(C.IS_NOT_BETWEEN, 5)
            )
        )
        val may10 = 1_715_342_400_000 // 2024-05-10T12:00:00Z
        // The current event comes 10 000 ms after its first occurrence and 6 000 ms after its last
        // (4 000).
        val now = event(at = may10 + 10_000, history = ActiveEventHistory(3, may10, may10 + 4_000))
        fun first(op: T, periodMs: Long?, vararg dates: String, e: ActiveEvent = now) =
            EventTriggerSettings(firstOccurrence = EventTriggerOccurrenceTimeSettings(op, periodMs, dates.toList())).isFirstOccurrenceTimeSatisfied(e)
        fun last(op: T, periodMs: Long?) =
            EventTriggerSettings(lastOccurrence = EventTriggerOccurrenceTimeSettings(op, periodMs, null)).isLastOccurrenceTimeSatisfied(now)
        // At least 10 000 ms since the first occurrence passes at exactly 10 000; a null period
        // fails; an event without history behaves as 0 ms since its first occurrence; 6 000 ms
        // since the last fails at least 7 000 but passes at most 6 000.
        assertEquals(
            listOf(true, true, false, false, true, false, true),
            listOf(
                EventTriggerSettings().isFirstOccurrenceTimeSatisfied(now), first(T.IS_GREATER_THAN_OR_EQUAL, 10_000),
                first(T.IS_GREATER_THAN_OR_EQUAL, null), first(T.IS_GREATER_THAN_OR_EQUAL, 1, e = event(at = may10)),
                first(T.IS_LESS_THAN_OR_EQUAL, 0, e = event(at = may10)), last(T.IS_GREATER_THAN_OR_EQUAL, 7_000), last(T.IS_LESS_THAN_OR_EQUAL, 6_000)
            )
        )
        // dates only, bounds inside; a missing second bound fails both
        assertEquals(
            listOf(true, false, false, true, false, false),
            listOf(
                first(T.IS_BETWEEN, null, "2024-05-01", "2024-05-10T00:00:00Z"), first(T.IS_NOT_BETWEEN, null, "2024-05-10", "2024-05-31"),
                first(T.IS_BETWEEN, null, "2024-05-11", "2024-05-31"), first(T.IS_NOT_BETWEEN, null, "2024-05-11", "2024-05-31"),
                first(T.IS_BETWEEN, null, "2024-05-01"), first(T.IS_NOT_BETWEEN, null, "2024-06-01")
            )
        )
    }
}
