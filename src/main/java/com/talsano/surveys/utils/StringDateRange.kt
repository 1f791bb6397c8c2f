package com.talsano.surveys.utils

/** Dates as "yyyy-MM-dd", whose text order is the date order; both bounds are inside. */
data class StringDateRange(
    val start: String,
    val end: String
) {
    fun contains(date: String): Boolean = date in start..end

    companion object {
        /** The dates of the first two ISO dates, or null unless both are there and valid. */
        fun fromIsoDates(dates: List<String>?): StringDateRange? {
            val start = dates?.getOrNull(0)?.let(::getDateOnlyPart) ?: return null
            val end = dates.getOrNull(1)?.let(::getDateOnlyPart) ?: return null
            return StringDateRange(start, end)
        }
    }
}
