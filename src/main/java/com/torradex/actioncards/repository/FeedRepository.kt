/*
 * Bridges the remote action-cards client and the local DAOs: it reads stream containers and user
 * metrics over the network, and observes and clears the cached feed, theme and metrics tables.
 * Both network reads get a token from the inherited fetchAuthToken, send it with the configured
 * environment id, and run under a 20-second timeout. Any failure is logged and comes back as null.
 * User metrics are cached per token subject together with an eTag, which the next refresh sends
 * back.
 */
package com.torradex.actioncards.repository

import androidx.lifecycle.LiveData
import com.torradex.actioncards.jwt.JwtParser
import com.torradex.actioncards.network.api.ActionCardsClient
import com.torradex.actioncards.feed.data.db.CardFeedDao
import com.torradex.actioncards.feed.data.db.ThemeDao
import com.torradex.actioncards.feed.data.db.UserMetricsDao
import com.torradex.actioncards.feed.data.db.UserMetricsEntity
import com.torradex.actioncards.feed.lib.Logger
import androidx.lifecycle.Transformations.map
import com.torradex.actioncards.sdk.AACSDKConfig
import com.torradex.actioncards.sdk.AACUserMetrics
import com.torradex.actioncards.services.model.ServiceResult
import kotlinx.coroutines.withTimeout

internal class FeedRepository(
    private val api: ActionCardsClient,
    private val cardFeedDb: CardFeedDao,
    private val themeDb: ThemeDao,
    private val userMetricsDao: UserMetricsDao,
    private val jwtUtil: JwtParser
) : AuthTokenProvider(), CardFeedLocalSource {

    override fun observeCardCount(streamContainerId: String): LiveData<Int> {
        // Emits null, not 0, when the container, its feed or its instance list is absent.
        return map(cardFeedDb.getStreamContainer(streamContainerId)) {
            it?.cardFeed?.cardInstances?.size
        }
    }

    override suspend fun fetchStreamContainer(streamContainerId: String): ServiceResult<*>? =
        try {
            // The 20000 ms limit covers both the token fetch and the request; if it expires, the
            // timeout exception is caught below and null is returned.
            withTimeout(20000L) {
                val token = fetchAuthToken()
                val envID = AACSDKConfig.environmentId
                api.fetchFeed(envID, token, "", streamContainerId)
            }
        } catch (e: Throwable) {
            Logger.error(e)
            null
        }

    override suspend fun clearThemes() {
        themeDb.deleteThemes()
    }

    override suspend fun refreshUserMetrics(): ServiceResult<*>? {
        var result: ServiceResult<*>? = null
        try {
            withTimeout(20000L) {
                val token = fetchAuthToken()
                val envID = AACSDKConfig.environmentId
                // The token's subject is the key under which metrics are cached, so each user has
                // their own stored row and eTag.
                val userID = jwtUtil.getSubject(token)

                val db = userMetricsDao.getUserMetrics(userID)
                // With no stored row, an empty eTag is sent.
                val eTag = db?.eTag ?: ""

                val res = api.fetchUserMetrics(
                    token,
                    eTag,
                    envID
                )

                when (res) {
                    is ServiceResult.Success -> {
                        // Fall back to the stored metrics, if there are any
                        result = db?.userMetrics?.run { ServiceResult.DataResult(this) }
                    }
                    is ServiceResult.DataResult -> {
                        // In a DataResult, message carries the eTag that is saved with the metrics
                        // for the next refresh.
                        val entity = UserMetricsEntity(
                            userId = userID,
                            eTag = res.message,
                            userMetrics = res.value as AACUserMetrics
                        )
                        // Save
                        userMetricsDao.insertUserMetrics(entity)
                        result = res
                    }
                    else -> {
                        result = res
                    }
                }
            }
        } catch (e: Throwable) {
            // Result is assigned only as the last step, so any error or timeout returns null.
            Logger.error(e)
        }

        return result
    }

    override suspend fun clearUserMetrics() {
        userMetricsDao.deleteUserMetrics()
    }

    override suspend fun clearStreamContainers() {
        cardFeedDb.deleteStreamContainers()
    }
}
