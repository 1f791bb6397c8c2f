/*
 * Reads stepper bounds as Doubles once and exposes them as truncated Ints with fallbacks.
 */
package com.torradex.actioncards.renderer.components.attributes

class StepperAttributes(attributes: ComponentAttributes) {
    val name = attributes.getVariableString("name")
    val label = attributes.getVariableString("label")
    val thumbnailSrc = attributes.getVariableString("thumbnailSrc")

    private val minimumValue = attributes.attributes?.get("minimumValue") as? Double
    private val maximumValue = attributes.attributes?.get("maximumValue") as? Double
    private val stepValue = attributes.attributes?.get("stepValue") as? Double
    val defaultValue = attributes.attributes?.get("defaultValue") as? Double

    /**
     * Values of other numeric types become null and take the fallback; 2.9 truncates to 2.
     */
    fun getMinimumValue() = minimumValue?.toInt() ?: 0

    fun getMaximumValue() = maximumValue?.toInt() ?: 0

    fun getStepValue() = stepValue?.toInt() ?: 1

    /**
     * Falls back to the minimum, then to 0, so with no default and a minimum of 3.0 this gives 3.
     */
    fun getDefaultValue() = defaultValue?.toInt() ?: minimumValue?.toInt() ?: 0
}
