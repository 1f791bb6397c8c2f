/*
 * Writes Android log lines under one tag, composing the text from up to three parts according to
 * the global logging level. Each public method maps its arguments onto printLog's message, detail
 * and level-three parts and picks the log priority.
 */
package com.torradex.actioncards.feed.lib

import android.util.Log

class Logger {
    companion object {
        /**
         * 0, and any value other than 1, 2 or 3, suppresses all output.
         */
        var loggingLevel: Int = 0

        /**
         * More details are only logged when the logging level is 3.
         */
        @JvmStatic
        fun debug(moreDetails: String = "", message: String = "", detail: String = "") {
            printLog(message, detail, moreDetails, LogType.DEBUG)
        }

        @JvmStatic
        fun error(error: Throwable?, msg: String = "") {
            // The text travels as the level-three part, so errors are logged only at level 3; the
            // throwable's message wins over msg.
            printLog("", "", error?.message ?: msg, LogType.ERROR)
        }

        /**
         * The level three message is only logged when the logging level is 3.
         */
        @JvmStatic
        fun info(levelThreeMessage: String, message: String = "", detail: String = "") {
            printLog(message, detail, levelThreeMessage, LogType.INFO)
        }

        @JvmStatic
        private fun printLog(msg: String, detail: String, levelThreeMessage: String, logType: LogType) {
            var newMsg = msg

            when (loggingLevel) {
                1 -> newMsg = msg
                // Example: message "a" and detail "b" give "a b"; an empty message gives just "b".
                2 -> newMsg = "${if (newMsg.isNotEmpty()) "$newMsg " else ""}$detail"
                3 -> newMsg = "${if (newMsg.isNotEmpty()) "$newMsg " else ""}${if (detail.isNotEmpty()) "$detail " else ""}$levelThreeMessage"
                else -> return
            }

            // Skips text that ends up empty or whitespace, such as a debug call with only
            // moreDetails below level 3.
            if (newMsg.isNotEmpty() && newMsg.isNotBlank()) {
                when (logType) {
                    LogType.ERROR -> Log.e(TAG, newMsg)
                    LogType.WARNING -> Log.w(TAG, newMsg)
                    LogType.DEBUG -> Log.d(TAG, newMsg)
                    LogType.INFO -> Log.i(TAG, newMsg)
                }
            }
        }

        @JvmStatic
        fun warn(levelThreeMessage: String, message: String = "", detail: String = "") {
            // The level three message is only logged when the logging level is 3.
            printLog(message, detail, levelThreeMessage, LogType.WARNING)
        }

    }
}
