/*
 * Reads number input settings on each access, except cardInstanceId, which is fixed at
 * construction.
 */
package com.torradex.actioncards.renderer.components.attributes

class NumberInputAttributes(
    val attributes: ComponentAttributes
) {
    val name: String
        get() = attributes.getVariableString("name")

    val thumbnailSrc: String
        get() = attributes.getVariableString("thumbnailSrc")

    val placeholder: String
        get() = attributes.getVariableString("placeholder")

    val cardInstanceId = attributes.cardInstanceId

    /**
     * Only a Double is kept; a value of any other numeric type gives null.
     */
    val defaultValue: Double?
        get() = attributes.attributes?.get("defaultValue") as? Double
}
