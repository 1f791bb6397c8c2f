/*
 * A named event, its properties, and the occurrence and delay settings applied to it.
 */
package com.talsano.surveys.entities.survey

data class EventTrigger(
    val name: String,
    val properties: Map<String, String>,
    val settings: EventTriggerSettings
)
