/*
 * Checks the time of an event's first or last recorded occurrence against optional time conditions
 * in a trigger's settings. Each public function picks a reference time from the event history,
 * falling back to the invocation time when there is no history, and hands it to a shared check.
 * That check either compares elapsed milliseconds since the reference with a period, or compares
 * the reference time's date-only part with a range built from the configured dates.
 */
package com.talsano.surveys.targeting.displayfilter

import com.talsano.surveys.entities.survey.EventTriggerOccurrenceTimeOperator
import com.talsano.surveys.entities.survey.EventTriggerOccurrenceTimeSettings
import com.talsano.surveys.entities.survey.EventTriggerSettings
import com.talsano.surveys.targeting.ActiveEvent
import com.talsano.surveys.utils.StringDateRange
import com.talsano.surveys.utils.getDateOnlyPart
import com.talsano.surveys.utils.toIsoString
import java.util.Date

internal fun EventTriggerSettings.isFirstOccurrenceTimeSatisfied(activeEvent: ActiveEvent): Boolean {
    val occurrence = this.firstOccurrence ?: return true
    // With no history, the reference is the invocation itself, so elapsed time is zero.
    // IS_LESS_THAN_OR_EQUAL then passes for any non-negative period.
    val occurrenceTimeMs =
        activeEvent.history?.firstOccurrenceMs ?: activeEvent.invokeTimeMs
    return occurrence.isSatisfiedBy(activeEvent, occurrenceTimeMs)
}

internal fun EventTriggerSettings.isLastOccurrenceTimeSatisfied(activeEvent: ActiveEvent): Boolean {
    val occurrence = this.lastOccurrence ?: return true
    val occurrenceTimeMs =
        activeEvent.history?.lastOccurrenceMs ?: activeEvent.invokeTimeMs
    return occurrence.isSatisfiedBy(activeEvent, occurrenceTimeMs)
}

private fun EventTriggerOccurrenceTimeSettings.isSatisfiedBy(
    activeEvent: ActiveEvent,
    referenceEventTimeMs: Long
): Boolean {
    val periodMs = this.periodMs
    val range = StringDateRange.fromIsoDates(this.dates)
    val referenceEventTimeOnlyDate = getDateOnlyPart(Date(referenceEventTimeMs).toIsoString())

    // For example, an invocation at 10000 with a reference of 4000 gives 6000, which passes
    // IS_GREATER_THAN_OR_EQUAL with a period of 5000.
    val diffToNowMs = activeEvent.invokeTimeMs - referenceEventTimeMs

    return when (operator) {
        EventTriggerOccurrenceTimeOperator.IS_GREATER_THAN_OR_EQUAL -> {
            // A missing period fails both period operators.
            periodMs != null && diffToNowMs >= periodMs
        }

        EventTriggerOccurrenceTimeOperator.IS_LESS_THAN_OR_EQUAL -> {
            periodMs != null && diffToNowMs <= periodMs
        }

        EventTriggerOccurrenceTimeOperator.IS_BETWEEN -> {
            // If the range or the date part is null, contains yields null or is never reached.
            // That matches neither true nor false, so both IS_BETWEEN and IS_NOT_BETWEEN fail.
            referenceEventTimeOnlyDate != null && range?.contains(referenceEventTimeOnlyDate) == true
        }

        EventTriggerOccurrenceTimeOperator.IS_NOT_BETWEEN -> {
            referenceEventTimeOnlyDate != null && range?.contains(referenceEventTimeOnlyDate) == false
        }
    }
}
