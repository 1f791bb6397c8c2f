/*
 * Splits a JWT on dots, Base64url-decodes its header and payload into strings, and reads the
 * subject from the parsed payload.
 */
package com.torradex.actioncards.jwt

import android.util.Base64
import com.torradex.actioncards.analytics.model.DecodedJWT
import java.nio.charset.Charset

class JwtParser {
    // Returns the decoded header and payload of a JWT
    fun parse(jwt: String): Pair<String, String>  {
        val parts = jwt.split(".").toTypedArray()
        val header = decodeSegment(parts[0])
        // Only the first two segments are decoded. A token with no dot makes parts[1] throw.
        val body = decodeSegment(parts[1])
        return Pair(header, body)
    }

    fun getSubject(jwt: String): String {
        val decodedBody = parse(jwt).second
        val segment = DecodedJWT.parse(decodedBody)
        // atomicSub takes precedence over sub. If both are null, or parsing gives null, the result
        // is an empty string.
        return segment?.atomicSub ?: segment?.sub ?: ""
    }

    private fun decodeSegment(strEncoded: String): String {
        return String(Base64.decode(strEncoded, Base64.URL_SAFE), Charset.defaultCharset())
    }
}
