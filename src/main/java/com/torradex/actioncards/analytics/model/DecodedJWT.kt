/*
 * Models a JSON payload with required integers exp and iat and optional subject strings, and
 * parses it from text.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class DecodedJWT(
    @Json(name = "exp") val exp: Int,
    @Json(name = "iat") val iat: Int,
    @Json(name = "atomic_sub") val atomicSub: String? = null,
    @Json(name = "sub") val sub: String? = null
) {
    companion object {
        fun parse(json: String): DecodedJWT? {
            if (json.isBlank()) {
                return null
            }

            // Malformed JSON makes fromJson throw, and the literal null yields null.
            val adapter = Moshi.Builder().build().adapter(DecodedJWT::class.java)
            return adapter.fromJson(json)
        }

    }
}
