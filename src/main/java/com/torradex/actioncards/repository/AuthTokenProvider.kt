/*
 * Turns the session delegate's callback-based token request into a suspending call that returns
 * the token or throws AACSDKMissingAuthTokenException.
 */
package com.torradex.actioncards.repository

import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.sdk.AACSDKMissingAuthTokenException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeout

open class AuthTokenProvider {
    companion object Holder

    protected suspend fun fetchAuthToken(): String {
        val connection = CompletableDeferred<String>()
        try {
            // It waits at most 5000 ms; a timeout throws out of withTimeout and is handled by the
            // outer catch.
            withTimeout(5000) {
                try {
                    CardFeedService.requireInstance().sessionDelegate.requestToken { token ->
                        if (token == null){
                            Logger.error(AACSDKMissingAuthTokenException())
                            connection.completeExceptionally(AACSDKMissingAuthTokenException())
                        } else {
                            connection.complete(token)
                        }
                    }
                } catch (e: Exception) {
                    Logger.debug(e.message.toString())
                    Logger.error(AACSDKMissingAuthTokenException())
                    connection.completeExceptionally(AACSDKMissingAuthTokenException())
                }
                connection.await()
            }
        } catch (e: Throwable){
            Logger.error(e)
            // This has no effect if the deferred is already completed; after a timeout it makes
            // the final await throw the missing-token exception.
            connection.completeExceptionally(AACSDKMissingAuthTokenException())
        }

        // Returns the token, or rethrows the exception the deferred was completed with.
        return connection.await()
    }
}
