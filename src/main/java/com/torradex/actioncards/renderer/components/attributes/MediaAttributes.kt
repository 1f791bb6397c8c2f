/*
 * Exposes media settings as getters, so each read resolves again against the wrapped attributes'
 * current runtime variables.
 */
package com.torradex.actioncards.renderer.components.attributes

class MediaAttributes(
    val attributes: ComponentAttributes
) {
    val format: String
    get() = attributes.getVariableString("format")

    val label: String
    get() = attributes.getVariableString("label")

    val description: String
    get() = attributes.getVariableString("description")

    val src: String
    get() = attributes.getVariableString("src")

    val thumbnailSrc: String
    get() = attributes.getVariableString("thumbnailSrc")

    /**
     * Built new on each access. The altText fields are used as they are, without variable
     * resolution, and missing fields become empty strings.
     */
    val altText: AltText
    get() {
        val altText = attributes.attributes?.get("altText") as? Map<String, String?>

        val src = altText?.get("src") ?: ""
        val thumbnailSrc = altText?.get("thumbnailSrc") ?: ""

        return AltText(
            src = src,
            thumbnailSrc = thumbnailSrc
        )
    }

    val cardInstanceId: String
    get() = attributes.cardInstanceId
}
