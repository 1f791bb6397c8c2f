package com.torradex.actioncards.renderer.validation

import com.torradex.actioncards.feed.data.model.Validation

// Validation for picker components (type Int) to ensure entered value is not above a maximum
class MaximumValidation(validation: Validation): ComponentValidation(validation) {
    /**
     * A missing maximum defaults to 0.0, so any positive number fails. The message prints the
     * Double, e.g. "no more than 10.0".
     */
    val maximum: Double = validation.attributes["maximum"] as Double? ?: 0.0
    override val validationOrder: Int = 4
    override val errorMessage: String = validation.attributes["errorMessage"]?.toString() ?: "Value must be no more than $maximum"

    override fun isValid(value: Any?): Boolean {
        if (value == null) {
            return false
        }
        if (value is Number) {
            return value.toDouble() <= this.maximum
        }
        // Non-numeric values pass.
        return true
    }
}
