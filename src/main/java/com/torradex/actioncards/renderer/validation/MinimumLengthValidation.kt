package com.torradex.actioncards.renderer.validation

import com.torradex.actioncards.feed.data.model.Validation

// Validation for string components to ensure entered value is no shorter than minimumLength
class MinimumLengthValidation(validation: Validation): ComponentValidation(validation) {
    override val validationOrder: Int = 1
    // Minimum allowed length defaults to 1 if value is not specified
    private val minimumLength: Double = (validation.attributes["minimumLength"] ?: 1.0) as Double
    /**
     * With the default of 1, an empty string fails. A minimumLength of 1 reads "1 character" and 3
     * reads "3 characters".
     */
    override val errorMessage: String = validation.attributes["errorMessage"]?.toString() ?: "Value must be at least ${minimumLength.toInt()} character${if (minimumLength > 1) "s" else ""}"
    override fun isValid(value: Any?): Boolean {
        if (value == null) {
            return false
        }
        if (value is String) {
            return value.length >= minimumLength
        }
        // Other types skip the length check and pass.
        return true
    }

}
