/*
 * Implements the action-card client by sending each request through the service that
 * ApiServiceHolder supplies and turning the HTTP reply into a ServiceResult. Every call passes the
 * same leading arguments (API key, SDK version, user agent, time zone), and most also pass a
 * "Bearer" token and the site id. Each method reads the status code, builds a RequestDetails
 * record naming the endpoint and ids, and passes both to buildResult, which picks the result type
 * from the code range. Exceptions thrown by the network call are logged and become
 * StatusErrorResult; fetchUrl is the one method with no such catch.
 */
package com.torradex.actioncards.network.api

import android.os.Build
import com.torradex.actioncards.KoinScoped
import com.torradex.actioncards.analytics.model.AnalyticsEventList
import com.torradex.actioncards.jwt.JwtParser
import com.torradex.actioncards.feed.data.db.StreamContainer
import com.torradex.actioncards.feed.data.db.ThemeEntity
import com.torradex.actioncards.feed.data.model.CardResponseFormat
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.repositories.DismissRequestBody
import com.torradex.actioncards.feed.repositories.OkResponse
import com.torradex.actioncards.feed.repositories.SnoozeRequestBody
import com.torradex.actioncards.network.ApiServiceHolder
import com.torradex.actioncards.sdk.AACSDKConfig
import com.torradex.actioncards.sdk.AACUserMetrics
import com.torradex.actioncards.sdk.events.AACEventPayload
import com.torradex.actioncards.sdk.events.AACEventPayloadBody
import com.torradex.actioncards.sdk.events.AACEventResponse
import com.torradex.actioncards.services.model.EventRequestDetails
import com.torradex.actioncards.services.model.NotificationRegistrationPayload
import com.torradex.actioncards.services.model.RequestDetails
import com.torradex.actioncards.services.model.ServiceResult
import com.torradex.actioncards.services.model.StreamContainerNotificationRegistrationPayload
import org.threeten.bp.ZoneId
import java.io.InputStream

/**
 * The constructor's apiProvider is optional, while jwtUtil is required because most requests copy
 * the token's subject into their RequestDetails as userId.
 */
@Suppress("MayBeConstant")
internal class RemoteApiClient(
    apiProvider: ApiServiceHolder? = null,
    private val jwtUtil: JwtParser,
    private val zoneId: String? = null
) : ActionCardsClient, KoinScoped {

    /**
     * The constructor parameter shadows this property, so a null argument falls back to the
     * ApiServiceHolder that Koin resolves when the client is built.
     */
    private var apiProvider: ApiServiceHolder = apiProvider ?: getKoin().get()

    /**
     * Sent as the version argument on every request.
     */
    private val sdkVersion = "1.0.5"
    /**
     * Built once at construction, for example "Android 14; Pixel 7", and reused for every call.
     */
    private val userAgent = "Android ${Build.VERSION.RELEASE}; ${Build.MODEL}"

    companion object;

    // Maps the HTTP status code to a result; only 2xx codes build the data result.
    private fun <T> buildResult(
        code: Int,
        requestDetails: RequestDetails,
        function: () -> ServiceResult.DataResult<T?>
    ): ServiceResult<T?> {
        // Codes from 0 to 199 become Failure. Codes below 0 fall through the inner checks and
        // become ErrorResult, the same as 400 and above.
        return if (0 > code || 200 <= code) {
            if (200 > code || 300 <= code) {
                // A 3xx code such as 304, the usual reply to a conditional request with a matching
                // etag, gives Success with no data, so the lambda is never run.
                if (300 > code || 400 <= code) {
                    ServiceResult.ErrorResult(requestDetails)
                } else {
                    ServiceResult.Success
                }
            } else {
                function()
            }
        } else {
            ServiceResult.Failure
        }
    }

    /**
     * Read again on each call, so a key set in AACSDKConfig after this client exists is still
     * used.
     */
    private fun apiKey() = AACSDKConfig.apiKey

    /**
     * A zoneId given to the constructor wins. Otherwise the device's default zone id string, such
     * as "Europe/London", is sent.
     */
    private fun timeZone(): String = zoneId ?: ZoneId.systemDefault().toString()

    /**
     * Unlike the card calls, this request carries no access token.
     */
    override suspend fun sendAnalyticsEvents(siteId: String, events: AnalyticsEventList)
            : ServiceResult<Unit?> {
        return try {
            val response = apiProvider.getService().sendAnalytics(
                apiKey(),
                sdkVersion,
                userAgent,
                timeZone(),
                siteId,
                events.toEventListForApi()
            )
            val code = response.code()
            buildResult(code, RequestDetails(code, "analytics", siteId = siteId)) {

                // A 2xx reply carries no payload to parse, so success is reported as a data result
                // holding null.
                ServiceResult.DataResult(null)
            }.apply {
                // apply runs after buildResult whatever the status, so this debug line is logged
                // for error codes too.
                Logger.debug(
                    message = "Analytics events Sent by Http"
                )
            }

        } catch (e: Exception) {
            Logger.error(e)
            ServiceResult.StatusErrorResult()
        }
    }

    /**
     * Sends no access token. The payload is converted with toDeregistrationPayload before it is
     * sent.
     */
    override suspend fun deregisterNotifications(siteId: String, payload: NotificationRegistrationPayload)
            : ServiceResult<OkResponse?> {
        return try {
            val response =
                apiProvider.getService().deregisterNotifications(
                    apiKey(),
                    sdkVersion,
                    userAgent,
                    timeZone(),
                    siteId,
                    payload.toDeregistrationPayload()
                )
            val code = response.code()
            Logger.debug(
                message = "De-registration for notifications Sent by Http"
            )
            buildResult(code, RequestDetails(code, "deregister", siteId = siteId)) {
                val okResponse = response.body()
                // A missing body or missing ok field gives OkResponse(false) inside a data result,
                // so a 2xx reply can still report not ok.
                ServiceResult.DataResult(OkResponse(okResponse?.ok ?: false))
            }

        } catch (e: Exception) {
            Logger.error(e)
            ServiceResult.StatusErrorResult()
        }
    }

    override suspend fun postCardResponse(
        siteId: String,
        accessToken: String,
        cardResponseFormat: CardResponseFormat,
        containerId: String
    ): ServiceResult<Boolean?> {
        // Writes the container id into the caller's object before sending, so that object is
        // changed even if the request fails.
        cardResponseFormat.streamContainerId = containerId
        // Only the network call is inside the try. getSubject and buildResult run after it, so an
        // exception from them reaches the caller instead of becoming StatusErrorResult.
        val response = try {
            apiProvider.getService().postCardResponse(
                apiKey(),
                sdkVersion,
                userAgent,
                timeZone(),
                "Bearer $accessToken",
                siteId,
                cardResponseFormat
            )
        } catch (e: Exception) {
            Logger.error(e)
            return ServiceResult.StatusErrorResult()
        }
        val code = response.code()
        Logger.debug(
            message = "Send card Sent by Http"
        )
        val cardInstanceId = cardResponseFormat.cardInstanceId
        val userId = jwtUtil.getSubject(accessToken)
        return buildResult(
            code,
            RequestDetails(
                code,
                "response",
                containerId = containerId,
                userId = userId,
                cardInstanceId = cardInstanceId,
                siteId = siteId
            )
        ) {
            val okResponse = response.body()
            // Gives false when the body or its ok flag is missing.
            ServiceResult.DataResult(okResponse?.ok ?: false)
        }
    }

    override suspend fun postEvent(
        siteId: String,
        accessToken: String,
        payload: AACEventPayload
    ): ServiceResult<AACEventResponse?>? {
        return try {
            val response =
                apiProvider.getService().postEvent(
                    apiKey(),
                    sdkVersion,
                    userAgent,
                    timeZone(),
                    "Bearer $accessToken",
                    siteId,
                    AACEventPayloadBody(payload)
                )
            val code = response.code()
            // For codes of 400 and above that have an error body, the errors are parsed from that
            // body. Any other reply uses the normal body, which may be null.
            val errorResponse: AACEventResponse? =
                if (code >= 400 && null != response.errorBody()) {
                    val errorBody = response.errorBody()
                    // When parseError returns null, an empty error array is used, so the response
                    // object is never null in this branch.
                    val errors = apiProvider.parseError(errorBody!!)?.errors ?: arrayOf()
                    AACEventResponse(errors = errors)
                } else {
                    response.body()
                }

            // EventRequestDetails carries the parsed errors, so an ErrorResult for a 4xx reply
            // exposes the server's error list.
            buildResult(
                code,
                EventRequestDetails(
                    code,
                    "event",
                    siteId = siteId,
                    userId = jwtUtil.getSubject(accessToken),
                    response = errorResponse
                )
            ) {
                val okResponse = response.body()
                ServiceResult.DataResult(okResponse)
            }.apply {
                // Logs the full payload text after every outcome that reaches buildResult.
                Logger.debug(
                    message = "Event Sent by Http",
                    moreDetails = payload.toString()
                )
            }

        } catch (e: Exception) {
            Logger.error(e)
            ServiceResult.StatusErrorResult()
        }
    }

    override suspend fun registerNotifications(
        siteId: String,
        accessToken: String,
        payload: NotificationRegistrationPayload
    ): ServiceResult<OkResponse?> {
        return try {
            val response =
                apiProvider.getService().registerNotifications(
                    apiKey(),
                    sdkVersion,
                    userAgent,
                    timeZone(),
                    "Bearer $accessToken",
                    siteId,
                    payload
                )
            val code = response.code()
            Logger.debug(
                message = "Registration for Notifications Sent by Http"
            )

            // Labelled "register", while registerContainers uses "register-containers", so the two
            // calls can be told apart in RequestDetails.
            buildResult(
                code,
                RequestDetails(
                    code,
                    "register",
                    userId = jwtUtil.getSubject(accessToken),
                    siteId = siteId
                )
            ) {
                val okResponse = response.body()
                ServiceResult.DataResult(OkResponse(okResponse?.ok ?: false))
            }

        } catch (e: Exception) {
            Logger.error(e)
            ServiceResult.StatusErrorResult()
        }
    }

    override suspend fun registerContainers(
        siteId: String,
        accessToken: String,
        payload: StreamContainerNotificationRegistrationPayload
    ): ServiceResult<OkResponse?> {
        return try {
            val response =
                apiProvider.getService().registerContainers(
                    apiKey(),
                    sdkVersion,
                    userAgent,
                    timeZone(),
                    "Bearer $accessToken",
                    siteId,
                    payload
                )
            val code = response.code()
            Logger.debug(
                message = "Registration for Stream Notifications Sent by Http"
            )

            buildResult(
                code,
                RequestDetails(
                    code,
                    "register-containers",
                    userId = jwtUtil.getSubject(accessToken),
                    siteId = siteId
                )
            ) {
                val okResponse = response.body()
                ServiceResult.DataResult(OkResponse(okResponse?.ok ?: false))
            }

        } catch (e: Exception) {
            Logger.error(e)
            ServiceResult.StatusErrorResult()
        }
    }

    override suspend fun snoozeCard(
        siteId: String,
        accessToken: String,
        cardInstanceId: String,
        snoozeUntil: String,
        containerId: String
    ): ServiceResult<Boolean?> {
        // As in postCardResponse, only the network call is guarded. A failure in getSubject after
        // the reply propagates.
        val response = try {
            apiProvider.getService().snoozeCard(
                apiKey(),
                sdkVersion,
                userAgent,
                timeZone(),
                "Bearer $accessToken",
                siteId,
                SnoozeRequestBody(cardInstanceId, snoozeUntil, containerId)
            )
        } catch (e: Exception) {
            Logger.error(e)
            return ServiceResult.StatusErrorResult()
        }

        val code = response.code()
        // Logged before the status is checked, so it also appears for error replies.
        Logger.debug(
            message = "Snooze card Sent by Http"
        )

        return buildResult(
            code,
            RequestDetails(
                code,
                "snooze",
                containerId = containerId,
                userId = jwtUtil.getSubject(accessToken),
                cardInstanceId = cardInstanceId,
                siteId = siteId
            )
        ) {
            // A successful snooze with no body or no ok flag reports false.
            val okResponse = response.body()
            ServiceResult.DataResult(okResponse?.ok ?: false)
        }
    }

    override suspend fun dismissCard(
        siteId: String,
        accessToken: String,
        cardInstanceId: String,
        containerId: String
    ): ServiceResult<Boolean?> {
        val response = try {
            apiProvider.getService().dismissCard(
                apiKey(),
                sdkVersion,
                userAgent,
                timeZone(),
                "Bearer $accessToken",
                siteId,
                DismissRequestBody(cardInstanceId, containerId)
            )
        } catch (e: Exception) {
            Logger.error(e)
            return ServiceResult.StatusErrorResult()
        }

        val code = response.code()
        Logger.debug(
            message = "Dismiss card Sent by Http"
        )

        // The details include container, card instance, user and site, so a failed dismiss can be
        // traced to one card.
        return buildResult(
            code,
            RequestDetails(
                code,
                "dismiss",
                containerId = containerId,
                userId = jwtUtil.getSubject(accessToken),
                cardInstanceId = cardInstanceId,
                siteId = siteId
            )
        ) {
            val okResponse = response.body()
            ServiceResult.DataResult(okResponse?.ok ?: false)
        }

    }

    /**
     * The etag may be null, which lets the request go out without a cached version, while a
     * non-null etag allows a 3xx Success with no data.
     */
    override suspend fun fetchUserMetrics(
        accessToken: String,
        etag: String?,
        siteId: String
    ): ServiceResult<AACUserMetrics?> {
        return try {
            val response =
                apiProvider.getService().fetchUserMetrics(
                    apiKey(),
                    sdkVersion, userAgent, timeZone(),
                    "Bearer $accessToken",
                    etag,
                    siteId
                )
            val code = response.code()
            val eTag = try {
                // OkHttp matches header names case-insensitively, so "eTag" finds the same header
                // that the feed and theme calls read as "ETag". A missing header gives an empty
                // string.
                response.headers().get("eTag") ?: ""
            } catch (e: NullPointerException) {
                Logger.error(e, "User Metrics received by Http")
                ""
            }
            Logger.debug( message = "User Metrics received by Http")
            buildResult(
                code,
                RequestDetails(
                    code,
                    "user-metrics",
                    userId = jwtUtil.getSubject(accessToken),
                    siteId = siteId
                )
            ) {
                // The eTag travels with the metrics so the caller can send it back on the next
                // fetch.
                ServiceResult.DataResult(response.body(), eTag)
            }

        } catch (e: Exception) {
            Logger.error(e)
            ServiceResult.StatusErrorResult()
        }
    }

    /**
     * Has no try, so network errors reach the caller. The returned stream comes from the response
     * body, and the caller must close it.
     */
    override suspend fun fetchUrl(url: String): InputStream? {

        val response = apiProvider.getService().fetchUrl(url)
        return response.byteStream()
    }

    override suspend fun fetchFeed(
        siteId: String,
        accessToken: String,
        etag: String?,
        containerId: String
    ): ServiceResult<StreamContainer?> {
        // Errors during the request return at once with StatusErrorResult. The code after this
        // runs only once a reply has arrived.
        val response = try {
            apiProvider.getService().fetchFeed(
                apiKey(),
                sdkVersion, userAgent, timeZone(),
                "Bearer $accessToken",
                etag,
                siteId,
                containerId
            )
        } catch (e: Exception) {
            Logger.error(e)
            return ServiceResult.StatusErrorResult()
        }
        val code = response.code()

        // The endpoint label includes the container, for example "feed/abc". containerId is passed
        // in third position without a name.
        val requestDetails = RequestDetails(
            code,
            "feed/$containerId",
            containerId,
            userId = jwtUtil.getSubject(accessToken), siteId = siteId
        )
        Logger.debug(
            message = "Feed update Received by Http",
        )
        return buildResult(code, requestDetails) {
            val feed = response.body()
            // A 2xx reply with no body gives DataResult(null) rather than an empty
            // StreamContainer. The ETag header is read only on this path.
            ServiceResult.DataResult(feed?.let {
                StreamContainer(
                    containerId = containerId,
                    cardFeed = it,
                    eTag = response.headers().get("ETag") ?: ""
                )
            })
        }
    }

    /**
     * Sends no access token, and the etag here is non-null, unlike fetchFeed and fetchUserMetrics.
     */
    override suspend fun fetchTheme(
        siteId: String,
        containerId: String,
        etag: String
    ): ServiceResult<ThemeEntity?> {
        val response = try {
            apiProvider.getService().fetchTheme(
                apiKey(),
                sdkVersion, userAgent, timeZone(),
                etag, siteId,
                containerId
            )
        } catch (e: Exception) {
            Logger.error(e)
            return ServiceResult.StatusErrorResult()
        }


        val code = response.code()
        val requestDetails = RequestDetails(code, "theme/$containerId", containerId, siteId = siteId)
        // The header is read before the status is known, and a missing one becomes an empty
        // string.
        val eTag: String = try {
            response.headers().get("ETag") ?: ""
        } catch (e: NullPointerException) {
            ""
        }
        val theme = response.body()
        // Built for every reply with a body, but buildResult returns it only for 2xx codes, so for
        // other codes it is discarded.
        val themeEntity = theme?.let {
            ThemeEntity(
                streamContainerId = containerId,
                theme = it,
                eTag = eTag
            )
        }
        Logger.debug(
            message = "Theme received by Http",
        )
        return buildResult(code, requestDetails) {
            ServiceResult.DataResult(themeEntity)
        }
    }
}
