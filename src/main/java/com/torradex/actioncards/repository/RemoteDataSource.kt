/*
 * Sends SDK events and push-notification registration requests through the ActionCardsClient, then
 * logs the outcome of each ServiceResult and, for events, reports it to a listener. Every call
 * except deregistration first gets an auth token from the inherited fetchAuthToken, then sends
 * AACSDKConfig.environmentId with its payload. Each method catches any Exception, logs it and
 * returns ServiceResult.Failure, so callers receive a result value instead of an exception. A
 * DataResult's value is cast to the response type expected for that request.
 */
package com.torradex.actioncards.repository

import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.repositories.OkResponse
import com.torradex.actioncards.network.api.ActionCardsClient
import com.torradex.actioncards.sdk.AACSDK
import com.torradex.actioncards.sdk.AACSDKConfig
import com.torradex.actioncards.sdk.events.AACEventPayload
import com.torradex.actioncards.sdk.events.AACEventResponse
import com.torradex.actioncards.services.model.EventRequestDetails
import com.torradex.actioncards.services.model.NotificationRegistrationPayload
import com.torradex.actioncards.services.model.ServiceResult
import com.torradex.actioncards.services.model.StreamContainerNotificationRegistrationPayload

/**
 * fetchAuthToken comes from AuthTokenProvider, and the four overrides fulfil CardFeedSource using
 * the injected api.
 */
internal class RemoteDataSource constructor(private val api: ActionCardsClient) : AuthTokenProvider(), CardFeedSource {

    /**
     * The listener gets onSuccess for a DataResult and onError for a status error, an error result
     * or a thrown exception. Success and any other result kind return without calling the
     * listener.
     */
    override suspend fun sendEvent(event: AACEventPayload, listener: AACSDK.SendEventListener): ServiceResult<*> {
        try {
            val authToken = fetchAuthToken()
            val result = api.postEvent(AACSDKConfig.environmentId, authToken, event)
            when (result) {
                is ServiceResult.DataResult ->  {
                    Logger.info("Successfully sent event - " + event.name)
                    val eventResponse = result.value as AACEventResponse
                    // A null batchId becomes "" here, so onSuccess never receives null.
                    listener.onSuccess(eventResponse.batchId ?: "", eventResponse.processedEvents)
                }
                is ServiceResult.Success -> {
                    // do nothing
                }
                else -> {
                    val throwable: Throwable
                    // Only the status and error branches assign throwable. Any other kind returns
                    // early, so it never reaches the onError call below.
                    when (result) {
                        is ServiceResult.StatusErrorResult -> {
                            throwable = Exception("Failed to send event. Cannot connect to server.")
                            Logger.error(throwable)
                        }
                        is ServiceResult.ErrorResult -> {
                            // If the error is not EventRequestDetails, the ClassCastException
                            // falls through to the catch below. That path reports onError and
                            // returns Failure. When response or errors is null, the message ends
                            // with the text null.
                            val errorDetails = result.error as EventRequestDetails
                            throwable = Exception(
                                    "Failed to send event. The following errors were returned:\n" +
                                            errorDetails.response?.errors?.map { it.title }
                            )
                            Logger.error(throwable)
                        }
                        else -> {
                            // do nothing
                            return result
                        }
                    }
                    listener.onError(throwable)
                }
            }
            return result
        } catch (error: Exception) {
            // This also catches exceptions from fetchAuthToken and from the listener itself. If
            // onSuccess throws, onError is called as well and Failure replaces the real result.
            Logger.error(error)
            listener.onError(error)
            return ServiceResult.Failure
        }
    }

    /**
     * Registers the device and user for notifications. The API's result is returned unchanged,
     * whatever it is.
     */
    override suspend fun registerDevice(registrationToken: String, deviceId: String, userId: String): ServiceResult<*> {
        try {
            val fetchAuthToken = fetchAuthToken()
            val requestPayload = NotificationRegistrationPayload(deviceId, userId, registrationToken)
            val result = api.registerNotifications(AACSDKConfig.environmentId, fetchAuthToken, requestPayload)

            if (result is ServiceResult.DataResult) {
                val okResponse = result.value as OkResponse
                val ok = okResponse.ok
                // A false ok is only logged. The DataResult is still returned, so callers must
                // check OkResponse.ok themselves to detect the rejection.
                if (ok) {
                    Logger.info("Successfully registered device for notifications")
                } else if (!ok) {
                    Logger.error(Error("Could not register device for notifications without error"))
                }
            }
            return result
        } catch (error: Exception) {
            // Only the exception message is kept in the log, and the stack trace of the original
            // error is dropped.
            Logger.error(Error("Could not register device for notifications with error: " + error.message))

            return ServiceResult.Failure
        }
    }

    /**
     * Follows the same flow as registerDevice, but sends the list of stream ids to the container
     * registration endpoint.
     */
    override suspend fun registerStreams(registrationToken: String, deviceId: String, streams: List<String>): ServiceResult<*> {
        try {
            val fetchAuthToken = fetchAuthToken()
            val requestPayload = StreamContainerNotificationRegistrationPayload(registrationToken, deviceId, streams)
            val result = api.registerContainers(AACSDKConfig.environmentId, fetchAuthToken, requestPayload)

            if (result is ServiceResult.DataResult) {
                val okResponse = result.value as OkResponse
                val ok = okResponse.ok
                if (ok) {
                    Logger.info("Successfully registered streams for notifications")
                } else if (!ok) {
                    Logger.error(Error("Could not register streams for notifications without error"))
                }
            }
            return result
        } catch (error: Exception) {
            Logger.error(Error("Could not register streams for notifications with error: " + error.message))

            return ServiceResult.Failure
        }
    }

    /**
     * Unlike the other calls, this fetches no auth token and sends only the environment id and
     * payload. No user id is included.
     */
    override suspend fun deregisterDevice(registrationToken: String, deviceId: String): ServiceResult<*> {
        try {
            val requestPayload = NotificationRegistrationPayload(registrationToken, deviceId, null)
            val result = api.deregisterNotifications(AACSDKConfig.environmentId, requestPayload)

            if (result is ServiceResult.DataResult) {
                val okResponse = result.value as OkResponse
                val ok = okResponse.ok
                if (ok) {
                    Logger.info("Successfully deregistered device for notifications")
                } else if (!ok) {
                    Logger.error(Error("Could not deregister device for notifications without error"))
                }
            }
            return result
        } catch (error: Exception) {
            // Any exception, including a cast failure on the response, is logged here and turned
            // into Failure.
            Logger.error(Error("Could not deregister device for notifications with error: " + error.message))
            return ServiceResult.Failure
        }
    }
}
