/*
 * Fails only when the required attribute is true and the value is null or a blank String. If that
 * attribute is absent it defaults to false, and then every value passes.
 */
package com.torradex.actioncards.renderer.validation

import com.torradex.actioncards.feed.data.model.Validation

// Validation to ensure a value is provided for required fields
class RequiredValidation(validation: Validation): ComponentValidation(validation) {
    override val validationOrder: Int = 0
    override fun isValid(value: Any?): Boolean {
        val required: Any = validation.attributes["required"] ?: false
        if (required as Boolean) {
            if (value is String) {
                return !value.isBlank()
            }
            return  value != null
        }
        return true
    }
    override val errorMessage: String
        get() {
            return try {
                // An empty errorMessage falls back to this class's own companion constant, which
                // shadows the one in ComponentValidation.
                validation.attributes["errorMessage"]?.toString()?.ifEmpty { VALIDATION_ERROR_MESSAGE }
                    ?: VALIDATION_ERROR_MESSAGE
            } catch (e: Exception) {
                VALIDATION_ERROR_MESSAGE
            }
        }

    companion object {
        val VALIDATION_ERROR_MESSAGE = "This field is required"
    }
}
