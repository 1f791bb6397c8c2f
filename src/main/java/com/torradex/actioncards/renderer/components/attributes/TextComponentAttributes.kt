/*
 * Reads a text component's text and icon, both resolved against runtime variables.
 */
package com.torradex.actioncards.renderer.components.attributes

class TextComponentAttributes(attributes: ComponentAttributes) {
    val text = attributes.getVariableString("text")
    val icon = attributes.getVariableString("icon")
}
