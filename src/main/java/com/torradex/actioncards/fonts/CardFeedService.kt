package com.torradex.actioncards.fonts

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.torradex.actioncards.repository.AnalyticsRepository
import com.torradex.actioncards.repository.CardFeedLocalSource
import com.torradex.actioncards.repository.CardFeedRepository
import com.torradex.actioncards.repository.SendResult
import com.torradex.actioncards.feed.data.db.StreamContainer
import com.torradex.actioncards.feed.data.memory.AACStreamContainerRepository
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.sdk.AACNetworkRequestHandler
import com.torradex.actioncards.sdk.AACSDKConfig
import com.torradex.actioncards.sdk.AACSDKException
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.sdk.AACUserMetrics
import com.torradex.actioncards.services.model.ServiceResult
import com.torradex.actioncards.analytics.tracking.AnalyticsTracker
import com.torradex.actioncards.jwt.JwtParser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.regex.Pattern

class CardFeedService private constructor(
    private val analyticsRepository: AnalyticsRepository,
    private val streamContainerRepository: AACStreamContainerRepository,
    private val microRepository: CardFeedLocalSource,
    private val cardFeedRepository: CardFeedRepository,
    private val dispatcher: CoroutineDispatcher,
    val sessionDelegate: TokenProvider) {

    var networkHandler: AACNetworkRequestHandler? = null
    var fontRegistry = EmbeddedFontRegistry(listOf())

    /**
     * distinctUntilChanged drops emissions that repeat the previous count.
     */
    fun observeCardCount(streamContainerId: String): LiveData<Int> = Transformations
        .distinctUntilChanged(microRepository.observeCardCount(streamContainerId))

    suspend fun fetchCardCount(streamContainerId: String): Int? {
        val serviceResult = microRepository.fetchStreamContainer(streamContainerId)
        // Errors are tracked as analytics events. Errors and any other result kind both yield
        // null.
        return when (serviceResult) {
            is ServiceResult.DataResult -> (serviceResult.value as StreamContainer).cardFeed.cardInstances.size
            is ServiceResult.ErrorResult -> {
                serviceResult.error?.let {
                    analyticsRepository.trackEvent(AnalyticsTracker.createRequestFailedEvent(it))
                }
                null
            }
            else -> null
        }
    }

    suspend fun fetchUserMetrics(): AACUserMetrics? {
        val serviceResult = microRepository.refreshUserMetrics()
        return when (serviceResult) {
            is ServiceResult.DataResult -> serviceResult.value as AACUserMetrics?
            is ServiceResult.ErrorResult -> {
                serviceResult.error?.let {
                    analyticsRepository.trackEvent(AnalyticsTracker.createRequestFailedEvent(it))
                }
                null
            }
            else -> null
        }
    }

    fun saveStreamContainer(streamContainer: AACStreamContainer) : String {
        return streamContainerRepository.insert(streamContainer)
    }

    fun syncAll(completionListener: ((SendResult) -> Unit)) {
        // The listener runs on this dispatcher and receives only the analytics send result, not
        // the outcome of the syncs.
        val coroutine = CoroutineScope(dispatcher)
        coroutine.launch {
            // Analytics are sent first, then the stored stream containers, user metrics and themes
            // are cleared, as logout needs.
            val result =  analyticsRepository.sendAnalyticsEvents()

            microRepository.clearStreamContainers()
            microRepository.clearUserMetrics()
            microRepository.clearThemes()

            completionListener(result)
        }
    }

    fun updateApiHost(apiUrl: String) {
        // An unchanged host returns early, skipping both validation and the event send.
        if (AACSDKConfig.apiHost == apiUrl) return
        val urlPattern = "^http://localhost:?(.*)"
        val pattern = Pattern.compile(urlPattern)
        val exception = AACSDKException("AACSDK.setApiHost has been called with an invalid url: $apiUrl.")
        try {
            if (!Patterns.WEB_URL.matcher(apiUrl).matches()) {
                if (!pattern.matcher(apiUrl).matches()) {
                    Logger.error(exception)
                    throw exception
                }
            }
        } catch (e: Exception) {
            Logger.error(exception)
            throw exception
        }
        // The event send below is launched only after the new host is stored.
        AACSDKConfig.apiHost = apiUrl
        try {
            val coroutine = CoroutineScope(dispatcher)
            coroutine.launch {
                analyticsRepository.sendAnalyticsEvents()
            }
        } catch (e: UninitializedPropertyAccessException) {
            throw AACSDKException("AACSDK has not been initialized. AACSDK.init must be called before AACSDK.setApiHost.")
        }
    }

    fun clearSession() {
        try {
            // If reset throws, clear is skipped. Failures are logged and never rethrown.
            streamContainerRepository.reset()
            cardFeedRepository.clearFeed()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    companion object {
        private var shared: CardFeedService? = null

        fun getInstance(): CardFeedService? = shared

        fun requireInstance(): CardFeedService {
            // Throws NullPointerException when initialize has not run or the instance was set to
            // null.
            return getInstance()!!
        }

        fun setInstance(service: CardFeedService?) {
            shared = service
        }

         fun initialize(
            analyticsRepository: AnalyticsRepository,
            aacStreamContainerRepository: AACStreamContainerRepository,
            microRepository: CardFeedLocalSource,
            cardFeedRepository: CardFeedRepository,
            dispatcher: CoroutineDispatcher = Dispatchers.IO,
            sessionDelegate: TokenProvider = TokenProvider(JwtParser())

        ): CardFeedService {
            // Replaces any existing shared instance.
            setInstance(CardFeedService(
                analyticsRepository = analyticsRepository,
                streamContainerRepository = aacStreamContainerRepository,
                microRepository = microRepository,
                cardFeedRepository = cardFeedRepository,
                dispatcher = dispatcher,
                sessionDelegate = sessionDelegate))
            return getInstance()!!
        }
    }
}
