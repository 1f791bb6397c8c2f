/*
 * Takes a card description's text from its node, with runtime variables resolved.
 */
package com.torradex.actioncards.renderer.components.attributes

class CardDescriptionAttributes(attributes: ComponentAttributes) {
    val text = attributes.getVariableString("text")
}
