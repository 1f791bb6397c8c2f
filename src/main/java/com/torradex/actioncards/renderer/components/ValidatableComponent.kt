package com.torradex.actioncards.renderer.components

import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes

// Base for form components whose value can be validated
abstract class ValidatableComponent<ValueType>(attributes: ComponentAttributes) : Component(attributes) {

    /**
     * The widget value/data should be implemented as a getter/setter or reification
     * each time the User interacts with the widget value must be updated:
     * "val value: ValueType; get() {return <subviewValue>}
     */
    abstract val value: ValueType?

    /**
     * Runs the validations in their configured order and displays the error
     * of the first one that fails.
     * @return true if validation is successful
     */
    fun validate(): Boolean {
        // With no validations the loop never runs, so the component counts as valid.
        var isValid = true
        // Validations run in ascending validationOrder, and only the first failure's message is
        // shown.
        for (validation in attributes.validations.sortedBy { it.validationOrder }) {
            isValid = validation.isValid(value)
            if (!isValid) {
                displayValidationErrors(validation.errorMessage)
                break
            }
        }

        // Errors are only cleared when every validation passes.
        if (isValid) hideValidationErrors()
        return isValid
    }

    abstract fun displayValidationErrors(errorMessage: String)
    abstract fun hideValidationErrors()
}
