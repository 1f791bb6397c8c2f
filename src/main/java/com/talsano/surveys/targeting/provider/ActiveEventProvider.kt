package com.talsano.surveys.targeting.provider

import com.talsano.surveys.targeting.ActiveEvent

fun interface ActiveEventProvider {
    fun provideActiveEvent(): ActiveEvent?
}
