/*
 * Keeps each container's card feed in a local database and publishes it to observers through a
 * LiveData of OperationOutcome. Card actions (snooze, dismiss, response) go straight to the HTTP
 * client under a 20-second timeout and return their outcome to the caller without touching the
 * stored feed. While connectionMode is WEBSOCKETS, one collector coroutine per container instance
 * applies pushed replace, remove and update messages to the stored feed, and each one posts the
 * new card list. A disconnect flag switches connectionMode to HTTP, refreshes over HTTP using the
 * stored eTag, and ends that collector. The database, liveFeed, connectionMode and the jobs map
 * are shared by all of these paths.
 */
package com.torradex.actioncards.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torradex.actioncards.feed.data.db.CardFeedDao
import com.torradex.actioncards.feed.data.db.StreamContainer
import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.data.model.CardFeed
import com.torradex.actioncards.feed.data.model.CardResponse
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.network.api.ActionCardsClient
import com.torradex.actioncards.network.api.TwoWayClient
import com.torradex.actioncards.sdk.AACSDKConfig
import com.torradex.actioncards.sdk.AACSDKMissingAuthTokenException
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.services.model.AACWebsocketServerCardUpdate
import com.torradex.actioncards.services.model.AACWebsocketServerCardUpdateData
import com.torradex.actioncards.services.model.Mode
import com.torradex.actioncards.services.model.OperationOutcome
import com.torradex.actioncards.services.model.RequestDetails
import com.torradex.actioncards.services.model.ServerUpdate
import com.torradex.actioncards.services.model.ServiceResult
import com.torradex.actioncards.services.model.UpdateMeta
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.collect

/**
 * Gets auth tokens through the inherited fetchAuthToken, and runs websocket collectors on the
 * given dispatcher, which defaults to Dispatchers.IO.
 */
internal class CardFeedRepository2(
    private val api: ActionCardsClient,
    private val remoteEvent: TwoWayClient,
    private val cardFeedDb: CardFeedDao,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : AuthTokenProvider(), CardFeedRepository {

    /**
     * Collector jobs keyed by container instanceId, so a repeated openWebSockets for the same
     * instance reuses a still-active collector instead of launching a second one.
     */
    private val jobs = ConcurrentHashMap<String, Job>()

    /**
     * Starts as WEBSOCKETS, so refreshFeed skips network fetches until a disconnect flag sets
     * HTTP; openWebSockets sets it back to WEBSOCKETS.
     */
    private var connectionMode: ConnectionMode = ConnectionMode.WEBSOCKETS
    private var currentMode = connectionMode


    /**
     * Written only with postValue, so collectors running on the IO dispatcher can publish;
     * observers see only the read-only feed view.
     */
    private val liveFeed = MutableLiveData<OperationOutcome>()
    override val feed: LiveData<OperationOutcome> = liveFeed

    /**
     * Runtime variables are resolved before the insert so the stored feed already holds resolved
     * values; publishUpdate then reads the row back, so it must run after the insert.
     */
    internal suspend fun storeStreamContainer(
        container: AACStreamContainer,
        streamContainer: StreamContainer,
        modeType: Mode
    ) {
        val callback = container.cardDidRequestRunTimeVariablesHandler
        val timeoutLimit = container.runtimeVariableResolutionTimeout
        if (callback != null) {
            streamContainer.resolveRuntimeVariables(callback, timeoutLimit)
        }

        cardFeedDb.insertStreamContainer(streamContainer)
        publishUpdate(container, modeType)
    }

    /**
     * The 20-second limit covers both the token fetch and the request; a missing token yields
     * ErrorResult, and any other failure, including the timeout, yields StatusErrorResult.
     */
    override suspend fun snoozeCard(
        container: AACStreamContainer,
        card: Card,
        snoozeTime: String,
    ): OperationOutcome {
        return try {
            withTimeout(20000L) {
                val token = fetchAuthToken()
                val serviceResult =
                    api.snoozeCard(environmentId, token, card.instance.id, snoozeTime, container.containerId)
                OperationOutcome(serviceResult, UpdateMeta())
            }
        } catch (e: AACSDKMissingAuthTokenException) {
            Logger.error(Error("Could not snooze card due to missing auth token: ${e.message}"))
            OperationOutcome(ServiceResult.ErrorResult(), UpdateMeta())
        } catch (e: Exception) {
            Logger.error(Error("Could not snooze card with error: ${e.message}"))
            OperationOutcome(ServiceResult.StatusErrorResult(), UpdateMeta())
        }
    }

    /**
     * Same timeout and error mapping as snoozeCard; the local feed is left as it is.
     */
    override suspend fun dismissCard(
        container: AACStreamContainer,
        card: Card
    ): OperationOutcome {
        return try {
            withTimeout(20000L) {
                val token = fetchAuthToken()
                val serviceResult =
                    api.dismissCard(
                        environmentId,
                        token,
                        card.instance.id,
                        container.containerId
                    )
                OperationOutcome(serviceResult, UpdateMeta())
            }
        } catch (e: AACSDKMissingAuthTokenException) {
            Logger.error(Error("Could not dismiss card due to missing auth token: ${e.message}"))
            OperationOutcome(ServiceResult.ErrorResult(), UpdateMeta())
        } catch (e: Exception) {
            Logger.error(Error("Could not dismiss card with error: ${e.message}"))
            OperationOutcome(ServiceResult.StatusErrorResult(), UpdateMeta())
        }
    }

    /**
     * Posts the response's responseFormat for the container; errors map the same way as in
     * snoozeCard.
     */
    override suspend fun sendCardResponse(
        container: AACStreamContainer,
        cardResponse: CardResponse,
    ): OperationOutcome {
        return try {
            withTimeout(20000L) {
                val token = fetchAuthToken()
                val serviceResult = api.postCardResponse(
                    environmentId,
                    token,
                    cardResponse.responseFormat,
                    container.containerId
                )
                OperationOutcome(serviceResult, UpdateMeta())
            }
        } catch (e: AACSDKMissingAuthTokenException) {
            Logger.error(Error("Could not send card response due to missing auth token: ${e.message}"))
            OperationOutcome(ServiceResult.ErrorResult(), UpdateMeta())
        } catch (e: Exception) {
            Logger.error(Error("Could not send card response with error: ${e.message}"))
            OperationOutcome(ServiceResult.StatusErrorResult(), UpdateMeta())
        }
    }

    /**
     * A pushed full feed replaces the stored container with an empty eTag, so the next cached HTTP
     * refresh for it sends an empty eTag.
     */
    internal suspend fun replaceFeed(container: AACStreamContainer, update: AACWebsocketServerCardUpdateData.ReplaceFeed) {
        storeStreamContainer(
            container = container,
            streamContainer = StreamContainer(
                containerId = container.containerId,
                cardFeed = update.cardInstances.toCardFeed(),
                eTag = ""
            ),
            modeType = Mode.Enabled
        )

    }

    /**
     * Rereads the stored container and posts its cards with the given mode; if no row exists for
     * the container, nothing is posted.
     */
    override suspend fun publishUpdate(container: AACStreamContainer, modeType: Mode) {
        cardFeedDb.getStreamContainerBlocking(container.containerId)?.let {
            liveFeed.postValue(
                OperationOutcome(
                    ServiceResult.DataResult(it.cardFeed.cardInstances),
                    modeType
                )
            )
        }
    }

    /**
     * Drops every card whose instance id matches, e.g. [a, b, c] minus b gives [a, c]; an unknown
     * id rewrites the same list and still returns true. Returns false only when no stored feed
     * exists or a step throws.
     */
    override suspend fun removeCard(container: AACStreamContainer, cardId: String): Boolean {
        try {
            cardFeedDb.getStreamContainerBlocking(container.containerId)?.cardFeed?.let { feed ->
                val remainingCards: List<Card> = feed.cardInstances.filterNot { it.instance.id == cardId }
                this.cardFeedDb.updateStreamContainerCardFeed(
                    CardFeed(remainingCards.toMutableList()),
                    container.containerId
                )
                liveFeed.postValue(
                    OperationOutcome(
                        ServiceResult.DataResult(remainingCards), UpdateMeta()
                    )
                )
                return true
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
        return false
    }

    /**
     * Connects first, then skips everything else if currentMode is HTTP; otherwise it fetches a
     * token, starts a collector if needed, and subscribes. Any failure, including a missing token,
     * is only logged and nothing is posted to the feed.
     */
    override suspend fun openWebSockets(container: AACStreamContainer) {
        remoteEvent.connect()
        Logger.debug("\u2665\uFE0F CardFeedRepository TwoWay openWebSockets container instance ${container.instanceId} ${remoteEvent.state}}")
        if (currentMode == ConnectionMode.HTTP) {
            return
        }
        connectionMode = ConnectionMode.WEBSOCKETS
        try {
            val token = fetchAuthToken()
            if (jobs[container.instanceId]?.isActive != true) {
                // Collects server pushes until the socket reports a disconnect, then falls back to HTTP.
                jobs[container.instanceId] = CoroutineScope(dispatcher).launch {
                    // Collection goes on until the launched coroutine cancels itself on a
                    // disconnect flag.
                    remoteEvent.events.collect { it ->
                        when (it) {
                            is ServerUpdate.FlagUpdate -> {
                                Logger.debug("\u2665\uFE0F CardFeedRepository TwoWay Disconnected")
                                // Set before refreshFeed runs, because refreshFeed returns early
                                // while the mode is still WEBSOCKETS.
                                connectionMode = ConnectionMode.HTTP
                                // Only a true flag posts the error outcome; either way the feed is
                                // refreshed over HTTP.
                                if (it.flag) {
                                    liveFeed.postValue(
                                        OperationOutcome(
                                            ServiceResult.StatusErrorResult(
                                                RequestDetails(1000, "websockets")
                                            ), Mode.Enabled
                                        )
                                    )
                                }
                                // Not forced, so the stored eTag is sent with the fetch.
                                refreshFeed(container, false, Mode.Enabled)
                                // Cancels this collector's own coroutine, leaving its job inactive
                                // so a later openWebSockets for the instance launches a fresh one.
                                this.cancel()
                            }
                            is ServerUpdate.CardUpdates -> {
                                Logger.debug("\u2665\uFE0F TwoWays: ${it.update.size} items")

                                // Updates are applied in arrival order; each one reads the stored
                                // feed written by the previous one. Only this container's
                                // subscription is applied; unsupported updates are ignored.
                                val mine = { data: AACWebsocketServerCardUpdateData -> data.subscriptionId == container.instanceId }
                                for (update in it.update) {
                                    when (update) {
                                        is AACWebsocketServerCardUpdate.ReplaceFeed -> {
                                            if (mine(update.data)) replaceFeed(container, update.data)
                                        }
                                        is AACWebsocketServerCardUpdate.RemoveCard -> {
                                            if (mine(update.data)) removeCard(container, update.data.cardInstanceId)
                                        }
                                        is AACWebsocketServerCardUpdate.UpdateCard -> {
                                            if (mine(update.data)) updateCard(container, update.data.cardInstance)
                                        }
                                        is AACWebsocketServerCardUpdate.Unsupported -> {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Runs on every call, even when an active collector already exists for this instance.
            remoteEvent.subscribe(
                token,
                container.containerId,
                container.instanceId
            )
        } catch (e: Exception) {
            Logger.debug("\u2665\uFE0F CardFeedRepository TwoWay Error: ${e.message}")
            Logger.error(e)
        }
    }

    /**
     * In websocket mode no request is made; a Forced refresh posts Success at once, so callers
     * still get an outcome.
     */
    override suspend fun refreshFeed(container: AACStreamContainer, isForced: Boolean, modeType: Mode) {
        if (connectionMode == ConnectionMode.WEBSOCKETS) {
            if (modeType is Mode.Forced) {
                liveFeed.postValue(OperationOutcome(ServiceResult.Success, modeType))
            }
            return
        }
        try {
            withTimeout(20000L) {
                // A forced refresh sends an empty eTag so the server returns the full feed;
                // otherwise the stored eTag is used, or an empty one if nothing is stored.
                val useCache = !isForced
                val eTag = if (useCache) {
                    cardFeedDb.getStreamContainerBlocking(container.containerId)?.eTag ?: ""
                } else {
                    ""
                }
                val token = fetchAuthToken()
                val serviceResult =
                    api.fetchFeed(environmentId, token, eTag, container.containerId)
                // Only a DataResult is stored, and storing it posts the feed; any other result is
                // posted as is and nothing is stored.
                val feed: StreamContainer? = when (serviceResult) {
                    is ServiceResult.DataResult -> {
                        serviceResult.value as StreamContainer
                    }
                    else -> {
                        liveFeed.postValue(OperationOutcome(serviceResult, modeType))
                        null
                    }
                }
                feed?.let {
                    storeStreamContainer(container, feed, modeType)
                }

            }
        } catch (e: AACSDKMissingAuthTokenException) {
            liveFeed.postValue(OperationOutcome(ServiceResult.ErrorResult(), modeType))
            Logger.error(e)
        } catch (e: TimeoutCancellationException) {
            liveFeed.postValue(
                OperationOutcome(
                    ServiceResult.StatusErrorResult(), modeType
                )
            )
            Logger.error(e)
        } catch (e: CancellationException) {
            // Plain cancellation is only logged, so no error outcome reaches observers.
            Logger.error(e)
        } catch (e: Throwable) {
            liveFeed.postValue(
                OperationOutcome(
                    ServiceResult.StatusErrorResult(), modeType
                )
            )
            Logger.error(e)
        }
    }

    /**
     * Re-resolves runtime variables on the stored container and writes it back without posting to
     * liveFeed; if nothing is stored it does nothing.
     */
    override suspend fun cacheContainer(container: AACStreamContainer) {
        try {
            withTimeout(20000L) {
                cardFeedDb.getStreamContainerBlocking(container.containerId)?.let { storedContainer ->
                    val callback = container.cardDidRequestRunTimeVariablesHandler
                    val timeoutLimit = container.runtimeVariableResolutionTimeout
                    if (callback != null) {
                        storedContainer.resolveRuntimeVariables(callback, timeoutLimit)
                    }
                    cardFeedDb.insertStreamContainer(storedContainer)
                }
            }
        } catch (e: Throwable) {
            Logger.error(e)
        }
    }

    /**
     * Posts a new outcome from createOutcome in place of the current feed value.
     */
    override fun clearFeed() {
        liveFeed.postValue(OperationOutcome.createOutcome())
    }


    /**
     * Replaces every card with a matching instance id and appends the card if none matched, e.g.
     * [a, b] with b' gives [a, b'], and with c gives [a, b, c]. Returns false only when no feed is
     * stored or a step throws.
     */
    internal suspend fun updateCard(container: AACStreamContainer, card: Card): Boolean {
        try {
            cardFeedDb.getStreamContainerBlocking(container.containerId)?.cardFeed?.let { feed ->
                var didFind = false
                val updatedCards = feed.cardInstances.map {
                    if (it.instance.id == card.instance.id) {
                        didFind = true
                        card
                    } else {
                        it
                    }
                }.toMutableList()
                if (!didFind) {
                    updatedCards.add(card)
                }
                // This temporary container exists only to resolve runtime variables; its empty
                // eTag is not passed on, since the update below takes just the card feed and id.
                val updatedStream =
                    StreamContainer(
                        container.containerId,
                        CardFeed(updatedCards),
                        ""
                    )
                val callback = container.cardDidRequestRunTimeVariablesHandler
                val timeoutLimit = container.runtimeVariableResolutionTimeout
                if (callback != null) {
                    updatedStream.resolveRuntimeVariables(callback, timeoutLimit)
                }


                this.cardFeedDb.updateStreamContainerCardFeed(
                    updatedStream.cardFeed,
                    updatedStream.containerId
                )
                liveFeed.postValue(
                    OperationOutcome(
                        ServiceResult.DataResult(updatedCards), UpdateMeta()
                    )
                )
                return true
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
        return false
    }

    /**
     * Returns the first stored card with the id, or null when the container or the card is absent.
     */
    override suspend fun findCard(container: AACStreamContainer, cardId: String): com.torradex.actioncards.feed.data.model.Card? {
        return cardFeedDb.getStreamContainerAsync(container.containerId)?.cardFeed?.cardInstances?.firstOrNull { it.instance.id == cardId }
    }

    /**
     * Read from the global SDK config on each access, so config changes take effect on the next
     * request.
     */
    val environmentId: String
        get() = AACSDKConfig.environmentId

    /**
     * Only unsubscribes; collector jobs and connectionMode are left unchanged.
     */
    override suspend fun stopWebSockets() {
        Logger.debug("\u2665\uFE0F CardFeedRepository TwoWay STOP WebSockets coroutine")
        remoteEvent.unsubscribe()

    }
}
