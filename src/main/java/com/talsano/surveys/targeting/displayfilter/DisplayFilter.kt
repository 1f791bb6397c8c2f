package com.talsano.surveys.targeting.displayfilter

interface DisplayFilter {
    fun isSatisfied(): Boolean
}
