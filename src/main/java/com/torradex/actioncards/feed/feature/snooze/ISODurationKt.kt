package com.torradex.actioncards.feed.feature.snooze

import com.torradex.actioncards.feed.lib.Logger
import org.threeten.bp.Duration
import org.threeten.bp.Period

/**
 * returns null and logs when date component is malformed
 */
internal fun parseDateDuration(dateDuration: String) : Period? {
    // Period.parse takes only years, months, weeks and days, so a string with a time part like
    // "P1DT2H" returns null.
    return try {
        Period.parse(dateDuration)
    } catch (e: Exception) {
        Logger.error(e, "Failed to parse date component of ISO-8601 duration ($dateDuration).")
        null
    }
}

/**
 * returns null and logs when time component is malformed
 */
internal fun parseTimeDuration(timeDuration: String) : Duration? {
    // The input needs the full "PT" prefix. A bare "2H" fails and returns null.
    return try {
        Duration.parse(timeDuration)
    } catch (e: Exception) {
        Logger.error(e, "Failed to parse time component of ISO-8601 duration ($timeDuration).")
        null
    }
}
