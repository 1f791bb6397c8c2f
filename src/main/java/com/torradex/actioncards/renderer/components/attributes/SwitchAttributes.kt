/*
 * Reads a switch's settings once; defaultValue is false unless the raw value is a Boolean.
 */
package com.torradex.actioncards.renderer.components.attributes

class SwitchAttributes(attributes: ComponentAttributes) {
    val defaultValue = attributes.attributes?.get("defaultValue") as? Boolean ?: false
    val label = attributes.getVariableString("label")
    val thumbnailSrc = attributes.getVariableString("thumbnailSrc")
    val name = attributes.getVariableString("name")
    val cardInstanceId = attributes.cardInstanceId
}
