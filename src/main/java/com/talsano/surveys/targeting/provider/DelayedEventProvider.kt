package com.talsano.surveys.targeting.provider

import com.talsano.surveys.targeting.ActiveEvent

fun interface DelayedEventProvider {
    fun provideDelayedEventsForSurvey(surveyId: String): List<ActiveEvent>
}
