/*
 * Rejects a picked date-time earlier than a bound taken from the minimumDate attribute. If that
 * attribute is absent, the bound is the current time in timeZone, captured once when the object is
 * built. Initializers parse the bound, then build the message from it, and isValid checks each
 * value against the stored result.
 */
package com.torradex.actioncards.renderer.validation

import com.torradex.actioncards.feed.data.model.Validation
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

// Validation for picker components (type DateTime) to ensure entered value is after a specified minimumDate
class MinimumDateValidation(
                            validation: Validation,
                            timeZone: ZoneId = ZoneId.systemDefault()
                            ): ComponentValidation(validation) {
    override val validationOrder: Int = 5
    // If no minimumDate specified by the validation, default to current date
    private val minDateString: String = validation.attributes["minimumDate"]?.toString() ?: LocalDateTime.now(timeZone).format(
        DateTimeFormatter.ISO_DATE_TIME).toString()
    private val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")
    private val isoFormatter: DateTimeFormatter = DateTimeFormatter.ISO_DATE_TIME

    /**
     * Needs isoFormatter to be initialised first. A string that is not in ISO date-time form
     * throws a parse exception during construction.
     */
    private val minimumDate: LocalDateTime = LocalDateTime.parse(minDateString, isoFormatter)
    override val errorMessage: String = validation.attributes["errorMessage"]?.toString() ?: "Value must be after ${formatter.format(minimumDate)}"
    private fun dateIsValid(dateTime: LocalDateTime): Boolean {
        // A value exactly equal to minimumDate passes, since isBefore is false for equal times.
        return !dateTime.isBefore(minimumDate)
    }
    override fun isValid(value: Any?): Boolean {
        if (value == null) {
            return false
        }
        if (value is LocalDateTime) {
            return dateIsValid(value)
        }

        // Every non-null value that is not a LocalDateTime fails.
        return false
    }
}
