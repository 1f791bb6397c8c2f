/*
 * Turns incoming push payloads into AACPushNotification objects and sends device and
 * stream-container registration, deregistration and event requests to the card feed repository.
 * Each request method gets the app and device IDs from contextUtils and starts a fresh coroutine
 * on the injected dispatcher. It returns before the request finishes, and results arrive only
 * through the optional callback. Any ErrorResult that carries an error is reported to analytics
 * before the callback runs. Parsing is synchronous, and it records a received-notification event
 * once the payload passes its checks.
 */
package com.torradex.actioncards.fonts

import android.content.Context
import com.torradex.actioncards.aacanalytics.NotificationEventTracker
import com.torradex.actioncards.feed.lib.SingleToArray
import com.torradex.actioncards.core.utils.ContextUtils
import com.torradex.actioncards.repository.CardFeedSource
import com.torradex.actioncards.sdk.AACSDK
import com.torradex.actioncards.sdk.events.AACEventPayload
import com.torradex.actioncards.sdk.notifications.AACPushNotification
import com.torradex.actioncards.sdk.notifications.AACSDKRegistrationCallback
import com.torradex.actioncards.sdk.notifications.toAACSDKRegistrationCallback
import com.torradex.actioncards.services.model.NotificationRegistrationPayload
import com.torradex.actioncards.services.model.ServiceResult
import com.torradex.actioncards.services.model.StreamContainerNotificationRegistrationPayload
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationRegistrar(
    val analytics: NotificationEventTracker,
    val repository: CardFeedSource,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    val contextUtils: ContextUtils = ContextUtils()
) {
    private val moshiPayload =
        Moshi.Builder()
            .add(SingleToArray.Adapter.FACTORY)
            .build()
            .adapter(NotificationRegistrationPayload::class.java)
    private val streamContainerMoshiPayload =
        Moshi.Builder()
            .add(SingleToArray.Adapter.FACTORY)
            .build()
            .adapter(StreamContainerNotificationRegistrationPayload::class.java)

    private val moshi = Moshi.Builder().add(SingleToArray.Adapter.FACTORY).build()
    private val mapType: ParameterizedType =
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    /**
     * Decodes any JSON object into a String-keyed map so that individual fields can be checked by
     * name.
     */
    private val mapAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(mapType)

    /**
     * Returns null when fromJson yields null or when the source field is not "io.atomic".
     */
    fun parsePushNotification(payload: String): AACPushNotification? {
        return mapAdapter.fromJson(payload)?.let { map ->

            if (map["source"] != "io.atomic")
                // Because let is inline, this returns null from parsePushNotification itself, not
                // just from the lambda.
                return null

            // These are hard casts, so a missing or non-string ID throws instead of returning
            // null, and analytics is skipped.
            val streamContainerId = map["streamContainerId"] as String
            val cardInstanceId = map["cardInstanceId"] as String
            analytics.notificationReceived(streamContainerId, cardInstanceId)

            @Suppress("UNCHECKED_CAST")
            AACPushNotification(
                streamContainerId,
                cardInstanceId,
                map["detail"] as? Map<String, String>
            )
        }
    }

    fun registerFcmToken(
        context: Context,
        fcmToken: String,
        callback: ((AACSDKRegistrationCallback) -> Unit)?
    ) {
        // The IDs are read on the caller's thread before the coroutine starts.
        val appId = contextUtils.getAppId(context)
        val ctxDeviceId = contextUtils.getDeviceId(context)

        // Each call makes its own scope, so the callback runs on a dispatcher thread rather than
        // on the caller's thread.
        CoroutineScope(dispatcher).launch {
            val serviceResult =
                repository.registerDevice(fcmToken, appId, ctxDeviceId)
            if (serviceResult is ServiceResult.ErrorResult) {
                // Only an error result with a non-null error is tracked; a null error passes
                // straight to the callback.
                serviceResult.error?.also { analytics.trackRequestFailure(it) }
            }
            // The callback receives both success and failure, converted to the same callback type.
            callback?.invoke(serviceResult.toAACSDKRegistrationCallback())
        }
    }

    fun registerStreamContainers(
        context: Context,
        streamContainerIds: List<String>,
        callback: ((AACSDKRegistrationCallback) -> Unit)?
    ) {
        val appId = contextUtils.getAppId(context)
        val ctxDeviceId = contextUtils.getDeviceId(context)

        CoroutineScope(dispatcher).launch {
            // The argument order here differs from registerDevice: appId and device ID come first.
            val serviceResult =
                repository.registerStreams(appId, ctxDeviceId, streamContainerIds)
            if (serviceResult is ServiceResult.ErrorResult) {
                serviceResult.error?.also { analytics.trackRequestFailure(it) }
            }
            callback?.invoke(serviceResult.toAACSDKRegistrationCallback())
        }
    }

    fun deregisterDevice(context: Context, callback: ((AACSDKRegistrationCallback) -> Unit)?) {
        // Unlike the register methods, the IDs are read inside the coroutine, on the dispatcher
        // thread.
        CoroutineScope(dispatcher).launch {
            val appId = contextUtils.getAppId(context)
            val ctxDeviceId = contextUtils.getDeviceId(context)
            val serviceResult =
                repository.deregisterDevice(appId, ctxDeviceId)
            if (serviceResult is ServiceResult.ErrorResult) {
                serviceResult.error?.also { analytics.trackRequestFailure(it) }
            }

            callback?.invoke(serviceResult.toAACSDKRegistrationCallback())
        }
    }

    fun sendEvent(eventPayload: AACEventPayload, listener: AACSDK.SendEventListener) {
        CoroutineScope(dispatcher).launch {
            // No callback here; the listener goes to the repository, and this method only tracks
            // failures.
            val serviceResult = repository.sendEvent(eventPayload, listener)
            if (serviceResult is ServiceResult.ErrorResult) {
                serviceResult.error?.also { analytics.trackRequestFailure(it) }
            }
        }
    }
}
