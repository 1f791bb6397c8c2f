/*
 * Reads a date picker's settings once at construction, resolving its text fields against runtime
 * variables.
 */
package com.torradex.actioncards.renderer.components.attributes

class DatePickerAttributes(attributes: ComponentAttributes) {
    val label = attributes.getVariableString("label")
    val name = attributes.getVariableString("name")
    val minimumValue = attributes.getVariableString("minimumValue")
    val maximumValue = attributes.getVariableString("maximumValue")
    val thumbnailSrc = attributes.getVariableString("thumbnailSrc")
    val defaultValue = attributes.getVariableString("defaultValue")
    val placeholder = attributes.getVariableString("placeholder")
    /**
     * Not resolved as a variable; a missing or non-string format falls back to "inline".
     */
    val format = attributes.attributes?.get("format") as? String ?: "inline"
    val cardId = attributes.cardInstanceId
}
