package com.torradex.actioncards.renderer.events

import com.torradex.actioncards.renderer.components.Component
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes

/**
 * An interaction on a rendered component, such as "click", with the component and its attributes.
 */
class Event(val type: String, val target: Component, val targetAttributes: ComponentAttributes) {
    val componentType: String = targetAttributes.componentType
}
