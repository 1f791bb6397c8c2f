package com.torradex.actioncards.renderer.validation

import com.torradex.actioncards.feed.data.model.Validation

// Represents a validation line item on a feed action card component
abstract class ComponentValidation(val validation: Validation) {
    // An integer used to represent the order that this validation should run in
    abstract val validationOrder: Int
    // A string containing the error message to use in the case of validation failure
    // If no custom error message is provided, the provided VALIDATION_ERROR_MESSAGE is used
    open val errorMessage: String
        get() = VALIDATION_ERROR_MESSAGE

    // Checks if the provided value passes the validation
    abstract fun isValid(value: Any?): Boolean

    /**
     * Subclasses that don't override errorMessage use this text; RequiredValidation declares its
     * own companion with a different default.
     */
    companion object {
        val VALIDATION_ERROR_MESSAGE = "This field is invalid"
    }
}
