package com.talsano.surveys.utils

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private fun utcFormat(pattern: String) =
    SimpleDateFormat(pattern, Locale.US).apply {
        isLenient = false
        timeZone = TimeZone.getTimeZone("UTC")
    }

/** The date of an ISO 8601 date or date-time as "yyyy-MM-dd", or null if it has no valid date. */
fun getDateOnlyPart(value: String): String? {
    val format = utcFormat("yyyy-MM-dd")
    return format.parse(value.substringBefore('T'), ParsePosition(0))?.let(format::format)
}

/** This date in UTC, e.g. "2024-05-10T12:00:00.000Z". */
fun Date.toIsoString(): String = utcFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(this)
