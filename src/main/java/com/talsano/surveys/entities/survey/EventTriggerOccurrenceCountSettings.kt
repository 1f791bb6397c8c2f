/*
 * An occurrence-count operator with the values it compares against, as a list.
 */
package com.talsano.surveys.entities.survey

data class EventTriggerOccurrenceCountSettings(
    val operator: EventTriggerOccurrenceCountOperator,
    val value: List<Long>
)
