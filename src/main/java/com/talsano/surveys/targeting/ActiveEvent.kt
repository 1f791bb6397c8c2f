package com.talsano.surveys.targeting

/** An invocation of a named event; [history] holds its earlier occurrences, if any. */
data class ActiveEvent(
    val name: String,
    val properties: Map<String, String>,
    val invokeTimeMs: Long,
    val history: ActiveEventHistory?
)
