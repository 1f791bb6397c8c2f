/*
 * Comparisons on an event's first or last occurrence time; only these four exist.
 */
package com.talsano.surveys.entities.survey

enum class EventTriggerOccurrenceTimeOperator {
    IS_GREATER_THAN_OR_EQUAL,
    IS_LESS_THAN_OR_EQUAL,
    IS_BETWEEN,
    IS_NOT_BETWEEN
}
