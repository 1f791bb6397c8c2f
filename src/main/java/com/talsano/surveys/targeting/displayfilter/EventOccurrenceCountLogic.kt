/*
 * Tests an event's total occurrence count against a trigger's optional occurrence-count condition.
 * EventDisplayFilter passes the recorded count plus one for the current occurrence. Settings
 * without an occurrence condition pass, while a condition with an empty value list fails for every
 * operator.
 */
package com.talsano.surveys.targeting.displayfilter

import com.talsano.surveys.entities.survey.EventTriggerOccurrenceCountOperator
import com.talsano.surveys.entities.survey.EventTriggerSettings

internal fun EventTriggerSettings.isOccurrenceCountSatisfied(totalOccurrences: Long): Boolean {
    // An absent condition means the count is not restricted.
    val occurrences = this.occurrences ?: return true
    // Unlike the audience filters, this has no ANY operator, so an empty value list always fails.
    val firstConfiguredValue = occurrences.value.getOrNull(0) ?: return false
    val secondConfiguredValue = occurrences.value.getOrNull(1)

    return when (occurrences.operator) {
        EventTriggerOccurrenceCountOperator.IS_EQUAL -> {
            // Single-value operators use only the first value. For example, IS_GREATER_THAN 3
            // passes for a total of 4 but not for 3.
            totalOccurrences == firstConfiguredValue
        }

        EventTriggerOccurrenceCountOperator.IS_NOT_EQUAL -> {
            totalOccurrences != firstConfiguredValue
        }

        EventTriggerOccurrenceCountOperator.IS_GREATER_THAN -> {
            totalOccurrences > firstConfiguredValue
        }

        EventTriggerOccurrenceCountOperator.IS_GREATER_THAN_OR_EQUAL -> {
            totalOccurrences >= firstConfiguredValue
        }

        EventTriggerOccurrenceCountOperator.IS_LESS_THAN -> {
            totalOccurrences < firstConfiguredValue
        }

        EventTriggerOccurrenceCountOperator.IS_LESS_THAN_OR_EQUAL -> {
            totalOccurrences <= firstConfiguredValue
        }

        EventTriggerOccurrenceCountOperator.IS_BETWEEN -> {
            // Inclusive range: with [2, 5], totals 2 through 5 pass. A missing second value fails.
            secondConfiguredValue != null &&
                    totalOccurrences >= firstConfiguredValue &&
                    totalOccurrences <= secondConfiguredValue
        }

        EventTriggerOccurrenceCountOperator.IS_NOT_BETWEEN -> {
            // Strictly outside the range: with [2, 5], totals 1 and 6 pass, and 2 fails. A missing
            // second value fails.
            secondConfiguredValue != null &&
                    (totalOccurrences < firstConfiguredValue ||
                            totalOccurrences > secondConfiguredValue)
        }
    }
}
