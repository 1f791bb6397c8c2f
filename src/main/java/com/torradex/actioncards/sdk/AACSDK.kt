package com.torradex.actioncards.sdk

import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData

import com.torradex.actioncards.KoinHolder
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.fonts.EmbeddedFontRegistry
import com.torradex.actioncards.fonts.Initializer
import com.torradex.actioncards.fonts.NotificationRegistrar
import com.torradex.actioncards.fonts.ThreeTenInitializer
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.lib.ServiceLocator
import com.torradex.actioncards.feed.services.HttpService
import com.torradex.actioncards.repository.SendResult
import com.torradex.actioncards.sdk.events.AACEventPayload
import com.torradex.actioncards.sdk.events.AACProcessedEvent
import com.torradex.actioncards.sdk.notifications.AACPushNotification
import com.torradex.actioncards.sdk.notifications.AACSDKRegistrationCallback

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.core.KoinApplication

/**
 * Main interaction point to connect to the Atomic SDK
 */
class AACSDK {

    /**
     * Completion interface for [AACSDK.sendEvent] function
     */
    interface SendEventListener {
        fun onSuccess(batchId: String, processedEvents: Array<AACProcessedEvent>)
        fun onError(e: Exception)
    }

    /**
     * Used only by the deprecated logout overload, which gives no result value.
     */
    interface LogoutCompleteListener {
        fun onComplete()
    }

    companion object {

        private lateinit var appContext: Context

        private val hasInitialized = AtomicBoolean()

        /**
         * Both services are assigned only inside init. Reading them earlier throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var aacsdkGlobal: CardFeedService
        internal lateinit var aacsdkNotifications: NotificationRegistrar

        /**
         * The callback overloads of getCardCountForStreamContainer and userMetrics run on this
         * dispatcher. With the default IO dispatcher, their callbacks are invoked off the main
         * thread.
         */
        internal var dispatcher: CoroutineDispatcher = Dispatchers.IO

        /**
         * Initializes the Atomic SDK.
         *
         * @param context - Application Context
         */
        @JvmStatic
        fun init(context: Context) {
            // Only the application context is kept in the static appContext, so no Activity is
            // held for the life of the process.
            val applicationContext = context.applicationContext
            // Koin is started on every public init call, before the once-only check below.
            val koin = KoinHolder.start(context)
            init(applicationContext, koin)
        }

        /**
         * Any exception, including reading appContext before it is set, is logged and swallowed,
         * so init still goes on to resolve the Koin services.
         */
        internal var serviceLocatorInit: () -> Unit = {
            try {
                ServiceLocator.get(Initializer::class.java).initialize(appContext)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        @JvmStatic
        private fun bindServices() {
            // HttpService is bound to itself, while Initializer is bound to ThreeTenInitializer.
            ServiceLocator.bindImplementations(
                hashMapOf(
                    Initializer::class.java to ThreeTenInitializer::class.java,
                    HttpService::class.java to HttpService::class.java
                )
            )
        }

        @JvmStatic
        internal fun init(context: Context, koinApplication: KoinApplication) {
            // The flag turns true before any service is bound or resolved, so only the first call
            // runs this body. Later calls return at once even if their context or Koin application
            // differs. If a step below throws, the flag stays set and another init call will not
            // run the body again.
            if (!hasInitialized.getAndSet(true)) {
                // This must be assigned before serviceLocatorInit runs, because that lambda reads
                // appContext.
                AACSDK.appContext = context
                // Bindings must exist before serviceLocatorInit asks ServiceLocator for an
                // Initializer, which is bound here to ThreeTenInitializer.
                bindServices()
                serviceLocatorInit.invoke()
                // Services are resolved from the Koin root scope only after the ServiceLocator
                // setup above.
                aacsdkGlobal = koinApplication.koin.get()
                aacsdkNotifications = koinApplication.koin.get()
                Logger.info("SDK has initialized")
            }
        }

        /**
         * Has no effect; use [enableDebugMode] instead.
         *
         * @param enabled - ignored
         */
        @Deprecated("The method setLoggingEnabled has been deprecated. Use enableDebugMode instead.")
        @JvmStatic
        fun setLoggingEnabled(enabled: Boolean) {
        }

        /**
         * Enables Debug mode, welcome to the Atomic SDK internals.
         *
         * @param level - The logging level passed to the logger. Defaults to 0.
         */
        @JvmStatic
        fun enableDebugMode(level: Int = 0) {
            Logger.loggingLevel = level
        }

        /**
         * API Key is a passkey string which authenticates with Atomic endpoints
         *
         * @param apiKey - Generated API Key
         */
        @JvmStatic
        fun setApiKey(apiKey: String) {
            // This only writes AACSDKConfig, so it may be called before init.
            AACSDKConfig.apiKey = apiKey
        }

        /**
         * Environment ID is a unique identifier for an Atomic card environment.
         *
         * @param environmentId - the Environment ID to use
         */
        @JvmStatic
        fun setEnvironmentId(environmentId: String) {
            // This only writes AACSDKConfig, so it may be called before init.
            AACSDKConfig.environmentId = environmentId
        }

        /**
         * To update API host with [apiUrl]
         */
        @JvmStatic
        fun setApiHost(apiUrl: String) {
            // There is no checkHasInitialised guard here. Before init, reading the lateinit
            // aacsdkGlobal throws UninitializedPropertyAccessException instead of the init
            // message.
            aacsdkGlobal.updateApiHost(apiUrl)
        }

        /**
         * Sets the handler for the network requests made by the SDK
         *
         * @param handler - handler to be used for the SDK's network calls
         */
        @JvmStatic
        fun setNetworkRequestHandler(handler: AACNetworkRequestHandler) {
            checkHasInitialised()
            aacsdkGlobal.networkHandler = handler
        }

        /**
         * Sets the session delegate of the SDK.
         *
         * @param callback : receives a function through which a String value is passed back to the SDK.
         */
        @JvmStatic
        fun setSessionDelegate(callback: ((String) -> Unit) -> Unit) {
            checkHasInitialised()
            aacsdkGlobal.sessionDelegate.setTokenRequester(callback)
        }

        /**
         * Registers the FCM token with Atomic's SDK
         *
         * @param fcmToken - fcm token to be passed to atomic SDK for sending push notifications
         */
        @JvmStatic
        fun registerDeviceForNotifications(fcmToken: String) {
            registerDeviceForNotifications(fcmToken, null)
        }

        @Deprecated(
            "registerDeviceForNotifications has been replaced by a method with same name but with an additional callback and without sessionDelegate",
            ReplaceWith(
                "registerDeviceForNotifications(fcmToken, onRegisterComplete: ((Boolean)->Unit)? )",
                "com.torradex.actioncards.sdk.AACSDK.Companion.registerDeviceForNotifications"
            )
        )
        @JvmStatic
        fun registerDeviceForNotifications(fcmToken: String, sessionDelegate: AACSessionDelegate) {
            // The sessionDelegate is ignored, and no completion callback is passed on.
            registerDeviceForNotifications(fcmToken, null)
        }

        @Deprecated(
            "AACSessionDelegate has been deprecated. Use `registerDeviceForNotifications` without the sessionDelegate parameter instead.",
            ReplaceWith(
                "registerDeviceForNotifications(fcmToken, onRegisterComplete)",
                "com.torradex.actioncards.sdk.AACSDK.Companion.registerDeviceForNotifications"
            )
        )
        @JvmStatic
        fun registerDeviceForNotifications(
            fcmToken: String,
            sessionDelegate: AACSessionDelegate,
            onRegisterComplete: (AACSDKRegistrationCallback.() -> Unit)? = null
        ) {
            // The sessionDelegate is ignored; only the token and callback are forwarded.
            registerDeviceForNotifications(fcmToken, onRegisterComplete)
        }

        /**
         * Registers the FCM token with Atomic's SDK
         *
         * @param fcmToken - fcm token to be passed to atomic SDK for sending push notifications
         * @param onRegisterComplete - callback will be called when a result of fcm produces. (Optional)
         */
        @JvmStatic
        fun registerDeviceForNotifications(
            fcmToken: String,
            onRegisterComplete: (AACSDKRegistrationCallback.() -> Unit)? = null
        ) {
            checkHasInitialised()
            aacsdkNotifications.registerFcmToken(appContext, fcmToken, onRegisterComplete)
        }

        @Deprecated(
            "registerStreamContainersForNotifications has been replaced by a method with same name but with an additional callback and without a session delegate.",
            ReplaceWith(
                "registerStreamContainersForNotifications(streamContainerIds, onRegisterComplete: ((Boolean)->Unit)?)",
                "com.torradex.actioncards.sdk.AACSDK.Companion.registerStreamContainersForNotifications"
            )
        )
        @JvmStatic
        fun registerStreamContainersForNotifications(
            streamContainerIds: List<String>,
            sessionDelegate: AACSessionDelegate
        ) {
            // This forwards to the overload that takes a delegate, which drops it in turn.
            registerStreamContainersForNotifications(streamContainerIds, sessionDelegate, null)
        }

        @JvmStatic
        fun registerStreamContainersForNotifications(
            streamContainerIds: List<String>,
            sessionDelegate: AACSessionDelegate,
            onRegisterComplete: (AACSDKRegistrationCallback.() -> Unit)? = null
        ) {
            // The sessionDelegate is ignored.
            registerStreamContainersForNotifications(streamContainerIds, onRegisterComplete)
        }

        /**
         * To register given list of stream containers ids to backend for push notifications
         *
         * @param streamContainerIds - list of stream container IDs that we should subscribe and get notifications
         * @param onRegisterComplete - callback will be called when a result of register produces. (Optional)
         */
        @JvmStatic
        fun registerStreamContainersForNotifications(
            streamContainerIds: List<String>,
            onRegisterComplete: (AACSDKRegistrationCallback.() -> Unit)? = null
        ) {
            checkHasInitialised()
            aacsdkNotifications.registerStreamContainers(
                context = appContext,
                streamContainerIds = streamContainerIds,
                callback = onRegisterComplete
            )
        }

        @Deprecated(
            "deregisterDeviceForNotifications has been replaced by a method with same name but with an additional callback",
            ReplaceWith(
                "deregisterDeviceForNotifications(onDeregisterComplete: ((Boolean)->Unit)?)",
                "com.torradex.actioncards.sdk.AACSDK.Companion.deregisterDeviceForNotifications"
            )
        )
        @JvmStatic
        fun deregisterDeviceForNotifications() {
            deregisterDeviceForNotifications(null)
        }

        /**
         * To deregister from receiving push notifications
         *
         * @param onDeregisterComplete - callback will be called when a result of deregister produces.
         * (Optional)
         */
        @JvmStatic
        fun deregisterDeviceForNotifications(
            onDeregisterComplete: (AACSDKRegistrationCallback.() -> Unit)? = null
        ) {
            checkHasInitialised()
            aacsdkNotifications.deregisterDevice(appContext, onDeregisterComplete)
        }


        /**
         * To know whether a push notification related to Atomic SDK
         *
         * @param intent - push notification intent
         */
        @JvmStatic
        fun notificationFromPushNotificationPayload(intent: Intent): AACPushNotification? {
            // This returns null when the intent has no extras or no "atomic" string, so pushes
            // from other sources give null. It also requires init, since aacsdkNotifications is
            // lateinit.
            val data = intent.extras?.getString("atomic") ?: return null
            return aacsdkNotifications.parsePushNotification(data)
        }

        /**
         * To know whether a push notification related to Atomic SDK
         *
         * @param message - push notification map data
         */
        @JvmStatic
        fun notificationFromPushNotificationPayload(message: Map<String, String>): AACPushNotification? {
            // A missing "atomic" key gives null without calling the parser.
            return message["atomic"]?.let {
                aacsdkNotifications.parsePushNotification(it)
            }
        }

        @Deprecated(
            "Use AACSDK.notificationFromPushNotificationPayload(intent: Intent) instead.",
            ReplaceWith("AACSDK.notificationFromPushNotificationPayload(intent)"),
            DeprecationLevel.ERROR
        )
        @JvmStatic
        @Throws(AACSDKException::class)
        fun notificationFromPushPayload(intent: Intent): AACPushNotification =
            throw AACSDKException("The method AACSDK.notificationFromPushPayload(intent: Intent) has been deprecated. Use AACSDK.notificationFromPushNotificationPayload(intent: Intent) instead.")

        @Deprecated(
            "Use AACSDK.notificationFromPushNotificationPayload(intent: Intent) instead.",
            ReplaceWith("AACSDK.notificationFromPushNotificationPayload(intent)"),
            DeprecationLevel.ERROR
        )
        @JvmStatic
        @Throws(AACSDKException::class)
        fun notificationFromPushPayload(intent: Intent, sessionDelegate: AACSessionDelegate): AACPushNotification =
            throw AACSDKException("The method AACSDK.notificationFromPushPayload(intent: Intent) has been deprecated. Use AACSDK.notificationFromPushNotificationPayload(intent: Intent) instead.")

        @Deprecated(
            "Use AACSDK.notificationFromPushNotificationPayload(message: Map<String, String>) instead.",
            ReplaceWith("AACSDK.notificationFromPushNotificationPayload(message)"),
            DeprecationLevel.ERROR
        )
        @JvmStatic
        @Throws(AACSDKException::class)
        fun notificationFromPushPayload(message: Map<String, String>): AACPushNotification =
            throw AACSDKException("The method AACSDK.notificationFromPushPayload(message: Map<String, String>) has been deprecated. Use AACSDK.notificationFromPushNotificationPayload(message: Map<String, String>) instead.")

        @Deprecated(
            "Use AACSDK.notificationFromPushNotificationPayload(message: Map<String, String>) instead.",
            ReplaceWith("AACSDK.notificationFromPushNotificationPayload(message)"),
            DeprecationLevel.ERROR
        )
        @JvmStatic
        @Throws(AACSDKException::class)
        fun notificationFromPushPayload(
            message: Map<String, String>,
            sessionDelegate: AACSessionDelegate
        ): AACPushNotification =
            throw AACSDKException("The method AACSDK.notificationFromPushPayload(message: Map<String, String>) has been deprecated. Use AACSDK.notificationFromPushNotificationPayload(message: Map<String, String>) instead.")


        @Deprecated(
            "AACSessionDelegate has been deprecated. Use `getCardCountForStreamContainer` without the `sessionDelegate` parameter instead.",
            ReplaceWith(
                "getCardCountForStreamContainer(streamContainerId, onCardCountReceived)",
                "com.torradex.actioncards.sdk.AACSDK.Companion.getCardCountForStreamContainer"
            )
        )
        @JvmStatic
        fun getCardCountForStreamContainer(
            streamContainerId: String,
            sessionDelegate: AACSessionDelegate,
            onCardCountReceived: (Int?) -> Unit
        ) {
            getCardCountForStreamContainer(streamContainerId, onCardCountReceived)
        }

        /**
         * To fetch stream container's cards count
         *
         * @param streamContainerId - stream container ID to fetch cards of
         * @param onCardCountReceived - callback will be called when a result of card count produces
         */
        @JvmStatic
        fun getCardCountForStreamContainer(
            streamContainerId: String,
            onCardCountReceived: (Int?) -> Unit
        ) {
            // Each call creates a new scope that no lifecycle cancels. If the SDK is not
            // initialised, the IllegalStateException is raised inside this coroutine, not thrown
            // to the caller, and the callback is never invoked.
            CoroutineScope(dispatcher).launch {
                onCardCountReceived(getCardCountForStreamContainer(streamContainerId))
            }
        }

        @Deprecated("AACSessionDelegate has been deprecated. Use `getCardCountForStreamContainer` without the sessionDelegate parameter instead.")
        @JvmStatic
        suspend fun getCardCountForStreamContainer(
            streamContainerId: String,
            sessionDelegate: AACSessionDelegate
        ): Int? {
            // The sessionDelegate is ignored; this behaves like the overload without it.
            checkHasInitialised()
            return aacsdkGlobal.fetchCardCount(
                streamContainerId = streamContainerId
            )
        }

        /**
         * To fetch stream container's cards count (suspendable)
         *
         * @param streamContainerId - stream container ID to fetch cards of
         * @return an int that determines cards count for associated container id
         */
        @JvmStatic
        suspend fun getCardCountForStreamContainer(streamContainerId: String): Int? {
            checkHasInitialised()
            return aacsdkGlobal.fetchCardCount(
                streamContainerId = streamContainerId
            )
        }

        /**
         * To observe stream container's cards count
         *
         * @param streamContainerId - stream container ID to fetch cards of
         * @return an LiveData<Int> that determines cards count for associated container id
         */
        @JvmStatic
        fun getLiveCardCountForStreamContainer(streamContainerId: String): LiveData<Int> {
            checkHasInitialised()
            return aacsdkGlobal.observeCardCount(streamContainerId)
        }

        @Deprecated(
            "AACSessionDelegate has been deprecated. Use `userMetrics` without the sessionDelegate parameter instead.",
            ReplaceWith(
                "userMetrics(onUserMetricsReceived)",
                "com.torradex.actioncards.sdk.AACSDK.Companion.userMetrics"
            )
        )
        @JvmStatic
        fun userMetrics(
            sessionDelegate: AACSessionDelegate,
            onUserMetricsReceived: (AACUserMetrics?) -> Unit
        ) {
            userMetrics(onUserMetricsReceived)
        }

        /**
         * To fetch user metrics to show user statistics
         *
         * @param onUserMetricsReceived - callback will be called when the user metrics are received
         */
        @JvmStatic
        fun userMetrics(
            onUserMetricsReceived: (AACUserMetrics?) -> Unit
        ) {
            // Same threading and error behaviour as the card-count callback overload: a new
            // uncancelled scope, with failures raised inside the coroutine.
            CoroutineScope(dispatcher).launch {
                onUserMetricsReceived(userMetrics())
            }
        }

        @Deprecated(
            "AACSessionDelegate has been deprecated. Use `userMetrics` without the sessionDelegate parameter instead.",
            ReplaceWith(
                "userMetrics()",
                "com.torradex.actioncards.sdk.AACSDK.Companion.userMetrics"
            )
        )
        @JvmStatic
        suspend fun userMetrics(sessionDelegate: AACSessionDelegate): AACUserMetrics? {
            return userMetrics()
        }

        /**
         * To fetch user metrics to show user statistics (suspendable)
         *
         * @return the user metrics
         */
        @JvmStatic
        suspend fun userMetrics(): AACUserMetrics? {
            checkHasInitialised()
            return aacsdkGlobal.fetchUserMetrics()
        }

        /**
         * To send users event to perform action on specific card
         *
         * @param eventPayload - users action on the card
         * @param completionListener - callback will be called when result of action produces
         */
        @JvmStatic
        fun sendEvent(
            eventPayload: AACEventPayload,
            completionListener: SendEventListener
        ) {
            checkHasInitialised()
            aacsdkNotifications.sendEvent(eventPayload, completionListener)
        }

        @Deprecated(
            "AACSessionDelegate has been deprecated. Use `sendEvent` without the sessionDelegate parameter instead.",
            ReplaceWith(
                "sendEvent(eventPayload, completionListener)",
                "com.torradex.actioncards.sdk.AACSDK.Companion.sendEvent"
            )
        )
        @JvmStatic
        @Throws(AACSDKException::class)
        fun sendEvent(
            eventPayload: AACEventPayload,
            sessionDelegate: AACSessionDelegate,
            completionListener: SendEventListener
        ) {
            // The deprecation is only a warning here, so calls compile but always throw at
            // runtime. Unlike the other overload, the event is never sent.
            throw AACSDKException("AACSessionDelegate has been deprecated. Use `sendEvent` without the sessionDelegate parameter instead.")
        }

        /**
         * Syncs with the services and clears the session delegate once done
         *
         * @param onLogoutCompleteListener - onComplete callback when logout is done
         */
        @Deprecated(
            message = "Use AACSDK.logout(onComplete: ((AACSDKLogoutResult) -> Unit)?) instead.",
            ReplaceWith("AACSDK.logout(onComplete)"),
            DeprecationLevel.WARNING
        )
        @JvmStatic
        fun logout(onLogoutCompleteListener: LogoutCompleteListener) {
            // Unlike the newer logout, this does not call clearSession first. The listener is
            // notified before the session delegate is cleared, whatever the sync result.
            aacsdkGlobal.syncAll {
                onLogoutCompleteListener.onComplete()
                aacsdkGlobal.sessionDelegate.clearToken()
            }
        }

        /**
         * Clears the session, syncs with the services and clears the session delegate once done
         *
         * @param onComplete - onComplete callback when logout is done
         */
        @JvmStatic
        fun logout(onComplete: ((AACSDKLogoutResult) -> Unit)? = null) {
            // The session is cleared before syncing starts. syncAll's callback then maps the
            // result: Sent or Skipped gives Success, Retry gives NetworkError, and Failed gives
            // DataError.
            aacsdkGlobal.clearSession()
            aacsdkGlobal.syncAll { result ->
                if (onComplete != null) {
                    when (result) {
                        is SendResult.Sent, is SendResult.Skipped -> onComplete(AACSDKLogoutResult.Success())
                        is SendResult.Retry -> onComplete(AACSDKLogoutResult.NetworkError())
                        is SendResult.Failed -> onComplete(AACSDKLogoutResult.DataError())
                    }
                }
                // The session delegate is cleared after onComplete returns, and even when
                // onComplete is null, so the callback still sees the delegate set.
                aacsdkGlobal.sessionDelegate.clearToken()
            }
        }

        /**
         * To register Fonts in your app to the sdk
         *
         * @param fonts - list of AACEmbeddedFont to be injected into sdk
         */
        @JvmStatic
        fun registerEmbeddedFonts(fonts: List<AACEmbeddedFont>) {
            // Like setApiHost, this needs init to have run and is not guarded by
            // checkHasInitialised.
            aacsdkGlobal.fontRegistry = EmbeddedFontRegistry(fonts)
        }


        /**
         * Throws IllegalStateException with the message below. It reads only the flag, which is
         * set at the start of init, so it can pass while another thread is still inside init.
         */
        fun checkHasInitialised() {
            check(hasInitialized.get()) {
                "You must initialize the Atomic SDK in your application. Call `AACSDK.init(context)` first."
            }
        }
    }
}
