package com.talsano.surveys.entities.survey

/** How long after the event's invocation the survey may show. */
data class EventTriggerDelaySettings(
    val delayMs: Long
)
