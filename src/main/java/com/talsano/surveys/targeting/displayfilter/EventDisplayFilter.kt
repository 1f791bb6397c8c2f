/*
 * Decides whether a survey's event triggers are met. It gathers the survey's delayed events plus
 * the current active event from the providers, and passes if some trigger matches some event on
 * name, properties and settings. The settings check chains the occurrence-count and
 * occurrence-time helpers with a delay check against the current time from timestampProvider.
 * canScheduleDelayFor applies a looser test that needs only a configured delay and a name and
 * property match.
 */
package com.talsano.surveys.targeting.displayfilter

import com.talsano.surveys.entities.survey.EventTrigger
import com.talsano.surveys.targeting.ActiveEvent
import com.talsano.surveys.targeting.provider.ActiveEventProvider
import com.talsano.surveys.targeting.provider.DelayedEventProvider
import com.talsano.surveys.utils.TimestampProvider

internal class EventDisplayFilter(
    val surveyId: String,
    val eventTriggers: List<EventTrigger>,
    private val activeEventProvider: ActiveEventProvider,
    private val delayedEventProvider: DelayedEventProvider,
    private val timestampProvider: TimestampProvider
) : DisplayFilter {

    override fun isSatisfied(): Boolean {
        // Having no triggers means the survey has no event restriction, so the filter passes.
        if (eventTriggers.isEmpty()) {
            return true
        }

        val events = getEventsToValidate()
        return events.any { isSatisfiedBy(it) }
    }

    private fun getEventsToValidate(): List<ActiveEvent> {
        val delayedEvents = delayedEventProvider.provideDelayedEventsForSurvey(surveyId)
        val activeEvent = activeEventProvider.provideActiveEvent()
        // Delayed events come first, and a null active event is dropped. If the resulting list is
        // empty, any() returns false and the filter fails.
        return delayedEvents + listOfNotNull(activeEvent)
    }

    private fun isSatisfiedBy(activeEvent: ActiveEvent): Boolean =
        eventTriggers.any {
            it.isNameSatisfiedBy(activeEvent) &&
                it.arePropertiesSatisfiedBy(activeEvent) &&
                it.areSettingsSatisfiedBy(activeEvent)
        }

    private fun EventTrigger.areSettingsSatisfiedBy(activeEvent: ActiveEvent): Boolean =
        settings.isOccurrenceCountSatisfied(activeEvent.getTotalOccurrences()) &&
            settings.isFirstOccurrenceTimeSatisfied(activeEvent) &&
            settings.isLastOccurrenceTimeSatisfied(activeEvent) &&
            settings.isDelaySatisfiedBy(activeEvent, timestampProvider.currentTimeMillis())

    /**
     * Counts the current occurrence on top of the recorded ones: a history count of 2 gives 3, and
     * no history gives 1.
     */
    private fun ActiveEvent.getTotalOccurrences(): Long =
        (history?.occurrenceCount ?: 0L) + 1L

    /**
     * Only triggers with a delay configured qualify. Count, time and delay settings are not
     * checked here, only name and properties.
     */
    fun canScheduleDelayFor(activeEvent: ActiveEvent): Boolean =
        eventTriggers.any {
            it.settings.delay != null &&
                it.isNameSatisfiedBy(activeEvent) &&
                it.arePropertiesSatisfiedBy(activeEvent)
        }
}
