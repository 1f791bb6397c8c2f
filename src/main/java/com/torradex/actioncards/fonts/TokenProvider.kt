/*
 * Caches an auth token and fetches a new one through a pluggable requester when the cached token
 * is empty or close to expiry. requestToken checks validity first and otherwise calls the
 * requester set by setTokenRequester. Until a requester is set, the default one never answers.
 */
package com.torradex.actioncards.fonts

import com.torradex.actioncards.analytics.model.DecodedJWT
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.jwt.JwtParser
import com.torradex.actioncards.sdk.AACSDKFailAuthTokenException

open class TokenProvider(private val jwtUtil: JwtParser){
    private var tokenRequester: (callback: (token: String) -> Unit) -> Unit = EmptyTokenCallback::accept

    private var token: String = ""

    private fun fetchToken(callback: (token: String) -> Unit) {
        try {
            tokenRequester {
                // Blank tokens still reach the callback but never replace the cached token.
                if (!it.isNullOrBlank()) {
                    setToken(it)
                }
                callback(it)
            }
        } catch (e: Exception) {
            Logger.error(e)
            throw AACSDKFailAuthTokenException()
        }
    }

    fun setToken(token: String) {
        this.token = token
    }

    fun requestToken(onTokenResponse: (token: String) -> Unit){
        if(hasValidToken()){
            onTokenResponse(token)
        }else{
            fetchToken { authToken ->
                onTokenResponse(authToken)
            }
        }
    }

    open fun hasValidToken(): Boolean {
        // The token must stay valid for at least another 300 seconds.
        return try {
            // A missing exp counts as 0, which means invalid; with exp 1000 and a current time of
            // 700 seconds, 1000 > 1000 fails, so the token is refetched.
            token.isNotEmpty() && (DecodedJWT.parse(jwtUtil.parse(token).second)?.exp
                ?: 0) > (System.currentTimeMillis() / 1000) + 300
        } catch (e: Exception) {
            Logger.error(e)
            false
        }
    }

    fun clearToken() {
        token = ""
    }

    fun setTokenRequester(callback: (callback: (token: String) -> Unit) -> Unit){
        tokenRequester = callback
    }
}
