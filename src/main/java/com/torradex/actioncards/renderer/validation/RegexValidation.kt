/*
 * Checks text input against a pattern that is built once from the regexp attribute. A null value
 * fails, and non-String values pass unchecked.
 */
package com.torradex.actioncards.renderer.validation

import com.torradex.actioncards.feed.data.model.Validation
import kotlin.text.Regex

// Validation for string components to ensure entered value matches a regular expression
class RegexValidation(validation: Validation): ComponentValidation(validation) {
    override val validationOrder: Int = 7
    private val regex: Regex = Regex(validation.attributes["regexp"].toString())
    override val errorMessage: String = validation.attributes["errorMessage"]?.toString() ?: "Value does not meet requirements"
    override fun isValid(value: Any?): Boolean {
        if (value == null) {
            return false
        }
        if (value is String) {
            // matches needs the whole string to fit the pattern, so a pattern that fits only part
            // of the input fails.
            return regex.matches(value.toString())
        }
        return true
    }
}
