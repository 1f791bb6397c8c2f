/*
 * A time operator with an optional period in milliseconds and optional date strings.
 */
package com.talsano.surveys.entities.survey

data class EventTriggerOccurrenceTimeSettings(
    val operator: EventTriggerOccurrenceTimeOperator,
    val periodMs: Long?,
    val dates: List<String>?
)
