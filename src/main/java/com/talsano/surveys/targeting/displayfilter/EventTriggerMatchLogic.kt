package com.talsano.surveys.targeting.displayfilter

import com.talsano.surveys.entities.survey.EventTrigger
import com.talsano.surveys.entities.survey.EventTriggerSettings
import com.talsano.surveys.targeting.ActiveEvent

internal fun EventTrigger.isNameSatisfiedBy(activeEvent: ActiveEvent): Boolean =
    name == activeEvent.name

// Every property of the trigger must be on the event with the same value; the event may have more.
internal fun EventTrigger.arePropertiesSatisfiedBy(activeEvent: ActiveEvent): Boolean =
    properties.all { (key, value) -> activeEvent.properties[key] == value }

// Without a delay setting, the check passes. With one, the delay must have passed since the invocation.
internal fun EventTriggerSettings.isDelaySatisfiedBy(event: ActiveEvent, nowMs: Long): Boolean {
    val delay = this.delay ?: return true
    return nowMs - event.invokeTimeMs >= delay.delayMs
}
