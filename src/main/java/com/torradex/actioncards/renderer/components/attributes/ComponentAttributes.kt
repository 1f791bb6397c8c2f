/*
 * Wraps one LayoutNode together with its card instance id and runtime variables. The attribute
 * classes in this package read raw attributes, resolved strings and validation rules through it.
 * Wrappers that read in their constructors fix their values at that moment, while getter-based
 * ones such as MediaAttributes read again on each access. So reassigning runtimeVariables only
 * affects values read afterwards.
 */
package com.torradex.actioncards.renderer.components.attributes

import com.torradex.actioncards.feed.data.model.LayoutNode
import com.torradex.actioncards.feed.data.model.RuntimeVariable
import com.torradex.actioncards.feed.lib.VariableResolver
import com.torradex.actioncards.renderer.validation.ComponentValidation
import com.torradex.actioncards.renderer.validation.MaximumDateValidation
import com.torradex.actioncards.renderer.validation.MaximumLengthValidation
import com.torradex.actioncards.renderer.validation.MaximumValidation
import com.torradex.actioncards.renderer.validation.MinimumDateValidation
import com.torradex.actioncards.renderer.validation.MinimumLengthValidation
import com.torradex.actioncards.renderer.validation.MinimumValidation
import com.torradex.actioncards.renderer.validation.RegexValidation
import com.torradex.actioncards.renderer.validation.RequiredValidation

open class ComponentAttributes(
    val node: LayoutNode = LayoutNode(),
    val cardInstanceId: String = "",
    var runtimeVariables: List<RuntimeVariable>,
    private val isWorkflow: Boolean = false
) {
    val attributes: Map<String, Any?> = node.attributes

    val componentType: String
        get() = node.type

    /**
     * Returns null both when the key is absent and when the value is not a T. Type arguments of a
     * generic T are erased, so they are not checked.
     */
    inline fun <reified T> getAttribute(key: String): T? {
        return attributes[key] as? T
    }

    /**
     * Only String values are resolved, against the current runtimeVariables. A missing key, a
     * null, or any other type, such as a number, gives an empty string.
     */
    fun getVariableString(key: String): String {
        val raw = attributes[key]
        return when (raw) {
            is String -> {
                VariableResolver.resolveVariablesInString(raw, runtimeVariables)
            }

            else -> ""
        }
    }

    /**
     * Built once at construction, in the order of node.validations. Unknown keys map to null and
     * are then dropped, so an unrecognised key such as "pattern" adds no rule.
     */
    val validations: List<ComponentValidation> =
        node.validations.map { (key, value) ->
            when (key) {
                "minimumLength" -> MinimumLengthValidation(value)
                "maximumLength" -> MaximumLengthValidation(value)
                "regexp" -> RegexValidation(value)
                "required" -> RequiredValidation(value)
                "minimum" -> MinimumValidation(value)
                "maximum" -> MaximumValidation(value)
                "minimumDate" -> MinimumDateValidation(value)
                "maximumDate" -> MaximumDateValidation(value)
                else -> null
            }
        }.filterNotNull()
}
