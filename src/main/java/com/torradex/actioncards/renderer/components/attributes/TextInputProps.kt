/*
 * Reads text input settings once at construction. String fields are resolved, and the line counts
 * and length are exposed as Ints with fallbacks.
 */
package com.torradex.actioncards.renderer.components.attributes

class TextInputProps(
    attributes: ComponentAttributes
) {
    val defaultValue = attributes.getVariableString("defaultValue")
    val thumbnailSrc = attributes.getVariableString("thumbnailSrc")
    val placeholder = attributes.getVariableString("placeholder")
    val name = attributes.getVariableString("name")
    val cardInstanceId = attributes.cardInstanceId

    /**
     * Only Double values count here; other numeric types give null.
     */
    private val numberOfLines = attributes.attributes?.get("numberOfLines") as? Double
    private val maxNumberOfLines = attributes.attributes?.get("maxNumberOfLines") as? Double
    /**
     * Read as any number, like the line counts, and truncated to Int. A missing value gives 0 from
     * getMaxLength.
     */
    private val maxLength = (attributes.attributes?.get("maxLength") as? Number)?.toInt()

    /**
     * A missing count gives one line, and 2.7 truncates to 2.
     */
    fun getNumberOfLines() = numberOfLines?.toInt() ?: 1

    /**
     * An absent maximum gives 0.
     */
    fun getMaxNumberOfLines() = maxNumberOfLines?.toInt() ?: 0

    fun getMaxLength() = maxLength ?: 0
}
