/*
 * Rejects a picked date-time later than a bound taken from the maximumDate attribute. If that
 * attribute is absent, the bound is the current time in zoneId, fixed once when the object is
 * built. The initializers parse the bound a single time, and isValid compares each value against
 * it. Only a non-null LocalDateTime can pass.
 */
package com.torradex.actioncards.renderer.validation

import com.torradex.actioncards.feed.data.model.Validation
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

// Validation for picker components (type DateTime) to ensure entered value is not after a specified maximumDate
class MaximumDateValidation(
    validation: Validation,
    zoneId: ZoneId = ZoneId.systemDefault()
): ComponentValidation(validation) {
    override val validationOrder: Int = 6
    // If no maximumDate specified by the validation, default to current date
    private val maximumDateString: String = validation.attributes["maximumDate"]?.toString() ?: LocalDateTime.now(zoneId).format(
        DateTimeFormatter.ISO_DATE_TIME).toString()
    private val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")
    private val isoFormatter: DateTimeFormatter = DateTimeFormatter.ISO_DATE_TIME

    /**
     * Runs after isoFormatter is set. An attribute string that is not an ISO date-time throws
     * here, while the validation is being built.
     */
    private val maximumDate: LocalDateTime = LocalDateTime.parse(maximumDateString, isoFormatter)
    /**
     * The default message shows only the day, month and year of the bound, so it leaves out the
     * time.
     */
    override val errorMessage: String = validation.attributes["errorMessage"]?.toString() ?: "Value must be before ${formatter.format(maximumDate)}"

    private fun dateIsValid(date: LocalDateTime): Boolean {
        // A value equal to maximumDate passes, because isAfter is false for equal times.
        return !date.isAfter(maximumDate)
    }
    override fun isValid(value: Any?): Boolean {
        if (value == null) {
            return false
        }

        if (value is LocalDateTime) {
            return dateIsValid(value)
        }

        return false
    }
}
