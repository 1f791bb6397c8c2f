package com.talsano.surveys.utils

open class TimestampProvider {
    open fun currentTimeMillis(): Long = System.currentTimeMillis()
}
