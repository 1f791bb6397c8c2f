/*
 * Log priorities that Logger maps to the matching android.util.Log call.
 */
package com.torradex.actioncards.feed.lib

enum class LogType {
    ERROR,
    WARNING,
    DEBUG,
    INFO,
}
