package com.torradex.actioncards.renderer.validation

import com.torradex.actioncards.feed.data.model.Validation

// Validation for string components to ensure entered value is no longer than maximumLength
class MaximumLengthValidation(validation: Validation): ComponentValidation(validation) {
    override val validationOrder: Int = 2
    // Maximum allowed length defaults to 255 if value is not specified
    private val maximumLength: Double = (validation.attributes["maximumLength"] ?: 255.0) as Double
    /**
     * A maximumLength of 1 reads "1 character" and 255 reads "255 characters". The attribute must
     * be a Double if present, or the cast above throws.
     */
    override val errorMessage: String = validation.attributes["errorMessage"]?.toString() ?: "Value must be no more than ${maximumLength.toInt()} character${if (maximumLength > 1) "s" else ""}"

    override fun isValid(value: Any?): Boolean {
        if (value == null) {
            return false
        }
        if (value is String) {
            return value.length <= maximumLength
        }
        // Values of other types skip the length check and pass.
        return true
    }
}
