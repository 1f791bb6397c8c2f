package com.talsano.surveys.targeting.audience

fun interface AudienceFilter {
    fun isSatisfied(): Boolean
}
