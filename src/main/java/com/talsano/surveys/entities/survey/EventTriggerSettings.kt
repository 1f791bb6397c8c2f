/*
 * Optional conditions on an event: occurrence count, first and last occurrence times, and a delay;
 * each defaults to null.
 */
package com.talsano.surveys.entities.survey

data class EventTriggerSettings(
    val occurrences: EventTriggerOccurrenceCountSettings? = null,
    val firstOccurrence: EventTriggerOccurrenceTimeSettings? = null,
    val lastOccurrence: EventTriggerOccurrenceTimeSettings? = null,
    val delay: EventTriggerDelaySettings? = null
)
