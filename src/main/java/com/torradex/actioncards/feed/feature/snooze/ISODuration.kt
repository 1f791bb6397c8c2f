/*
 * Parses an ISO-8601 duration string into year, month, day and second counts, and adds them to a
 * LocalDateTime. parse splits the text at "T" and passes the date part to threetenbp's Period. It
 * passes the time part, with "PT" put back in front, to Duration. A part that fails to parse is
 * logged and counted as zero. addedToDate applies years, then months, then days, then seconds.
 */
package com.torradex.actioncards.feed.feature.snooze

import com.torradex.actioncards.feed.lib.Logger
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.Period

/**
 * Internal class for working with ISO-8601 standard duration formats.
 *
 * Provides functions for parsing and applying durations on timestamps.
 */
internal data class ISODuration(
    val years: Long,
    val months: Long,
    val days: Long,
    val seconds: Long
) {
    companion object {
        fun parse(duration: String?): ISODuration? {
            if (duration == null) {
                return null
            }
            // For example, "P1DT2H" splits into "P1D" and "2H". Text containing more than one "T"
            // gives more than two parts, and parse returns null.
            val components = duration.split("T")
            val periodComponent: Any?
            val durationComponent: Any?

            when (components.size) {
                1 -> {
                    val periodString = components[0]
                    periodComponent = try {
                        Period.parse(periodString)
                    } catch (e: Exception) {
                        Logger.error(e, "Failed to parse date component of ISO-8601 duration ($periodString).")
                        null
                    }
                    durationComponent = Duration.ZERO
                }
                2 -> {
                    val periodString = components[0]
                    // "PT30M" leaves only "P" before the T, which Period.parse would reject, so it
                    // becomes a zero period.
                    periodComponent = if (periodString == "P") {
                        Period.ZERO
                    } else {
                        try {
                            Period.parse(periodString)
                        } catch (e: Exception) {
                            Logger.error(e, "Failed to parse date component of ISO-8601 duration ($periodString).")
                            null
                        }
                    }
                    // Restoring the prefix turns "2H" into "PT2H", which Duration reports as 7200
                    // seconds.
                    val timeString = "PT${components[1]}"
                    durationComponent = try {
                        Duration.parse(timeString)
                    } catch (e: Exception) {
                        Logger.error(e, "Failed to parse time component of ISO-8601 duration ($timeString).")
                        null
                    }
                }
                else -> {
                    return null
                }
            }

            // return ISODuration from components
            return ISODuration(
                (periodComponent as? Period)?.years?.toLong() ?: 0,
                (periodComponent as? Period)?.months?.toLong() ?: 0,
                (periodComponent as? Period)?.days?.toLong() ?: 0,
                durationComponent?.let { (durationComponent as Duration).seconds } ?: 0
            )
        }
    }
    /**
     * plusMonths clamps to the month's last day, so adding months before days matters: a date on
     * the 31st plus one month lands on the 30th or earlier before the days are added.
     */
    fun addedToDate(date: LocalDateTime): LocalDateTime {
        return date
            .plusYears(years)
            .plusMonths(months)
            .plusDays(days)
            .plusSeconds(seconds)
    }
}
