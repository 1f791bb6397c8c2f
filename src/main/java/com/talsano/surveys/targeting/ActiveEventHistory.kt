package com.talsano.surveys.targeting

data class ActiveEventHistory(
    val occurrenceCount: Long,
    val firstOccurrenceMs: Long,
    val lastOccurrenceMs: Long
)
