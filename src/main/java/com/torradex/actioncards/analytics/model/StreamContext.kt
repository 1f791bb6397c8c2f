/*
 * Holds three nullable integers and a display mode string, all defaulting to null and mapped to
 * JSON keys of the same names.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreamContext(
    @Json(name = "cardPositionInStream") val cardPositionInStream: Int? = null,
    @Json(name = "streamLength") val streamLength: Int? = null,
    @Json(name = "streamLengthVisible") val streamLengthVisible: Int? = null,
    @Json(name = "displayMode") val displayMode: String? = null
) {
    companion object {
        /**
         * Derives displayMode from the flag: create(2, 10, 5, true) yields displayMode "stream",
         * and passing false yields "single".
         */
        fun create(
            cardPositionInStream: Int? = null,
            streamLength: Int? = null,
            streamLengthVisible: Int? = null,
            stream: Boolean
        ) = StreamContext(
            cardPositionInStream,
            streamLength,
            streamLengthVisible,
            displayMode = if (stream) "stream" else "single"
        )
    }
}
