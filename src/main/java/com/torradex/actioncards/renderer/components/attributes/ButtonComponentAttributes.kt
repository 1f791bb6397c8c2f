/*
 * Reads a button's settings once, at construction, from a ComponentAttributes node. Text fields go
 * through getVariableString, and the rest are cast straight from the raw attribute map.
 */
package com.torradex.actioncards.renderer.components.attributes

import com.torradex.actioncards.feed.data.model.RuntimeVariable
import com.torradex.actioncards.feed.feature.snooze.ISODuration

class ButtonComponentAttributes(attributes: ComponentAttributes) {
    val componentType = attributes.componentType
    val cardInstanceId = attributes.cardInstanceId
    val runtimeVariables: List<RuntimeVariable> = attributes.runtimeVariables
    val text = attributes.getVariableString("text")
    val icon = attributes.getVariableString("icon")
    /**
     * This is a raw cast, not resolved against runtime variables, so a non-string value gives
     * null.
     */
    val layoutId = attributes.attributes?.get("layoutId") as? String
    val url = attributes.getVariableString("url")
    /**
     * Only the Map type is checked, not the entry types. A missing or non-map value gives
     * an empty map.
     */
    val values = attributes.attributes?.get("values") as? Map<String, String> ?: HashMap()
    /**
     * Unlike values, this is null, not an empty map, when the key is absent or the value is not a
     * map.
     */
    val action = attributes.attributes?.get("action") as? Map<String, String>
    private val snoozeDuration = attributes.attributes?.get("snoozePeriod") as? String
    /**
     * Parsed only when snoozePeriod is a string; any other value leaves it null.
     */
    internal val snoozePeriod = if (snoozeDuration != null) ISODuration.parse(snoozeDuration) else null
}
