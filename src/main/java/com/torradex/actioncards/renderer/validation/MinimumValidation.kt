package com.torradex.actioncards.renderer.validation

import com.torradex.actioncards.feed.data.model.Validation

// Validation for picker components (type Int) to ensure entered value is not below a minimum
class MinimumValidation(validation: Validation): ComponentValidation(validation) {
    override val validationOrder: Int = 3
    /**
     * A missing minimum defaults to 0.0, so negative numbers fail. The message prints the Double,
     * e.g. "at least 5.0".
     */
    val minimum: Double = validation.attributes["minimum"] as Double? ?: 0.0
    override val errorMessage: String = validation.attributes["errorMessage"]?.toString() ?: "Value must be at least $minimum"
    override fun isValid(value: Any?): Boolean {
        if (value == null) {
            return false
        }
        if (value is Number) {
            return value.toDouble() >= minimum
        }

        // Non-numeric values pass.
        return true
    }
}
