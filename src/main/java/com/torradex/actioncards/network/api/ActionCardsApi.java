/*
 * Declares the Retrofit HTTP endpoints the SDK calls, each written as a Kotlin suspend function
 * from Java by taking a trailing Continuation and returning Object. Every method except fetchUrl
 * sends the same three fixed headers plus per-call API key, SDK version, device and timezone
 * headers, and puts the user alias into the {id} path segment. Most return Response wrappers so
 * callers can check the status code themselves, and the feed, theme and metrics GETs take an etag
 * for If-None-Match so unchanged data can be skipped.
 */
package com.torradex.actioncards.network.api;

import com.torradex.actioncards.analytics.model.AnalyticsEventListForApi;
import com.torradex.actioncards.feed.data.model.CardFeed;
import com.torradex.actioncards.feed.data.model.CardResponseFormat;
import com.torradex.actioncards.feed.data.model.ThemePayload;
import com.torradex.actioncards.feed.repositories.DismissRequestBody;
import com.torradex.actioncards.feed.repositories.OkResponse;
import com.torradex.actioncards.feed.repositories.SnoozeRequestBody;
import com.torradex.actioncards.sdk.AACUserMetrics;
import com.torradex.actioncards.sdk.events.AACEventPayloadBody;
import com.torradex.actioncards.sdk.events.AACEventResponse;
import com.torradex.actioncards.services.model.NotificationDeregistrationPayload;
import com.torradex.actioncards.services.model.NotificationRegistrationPayload;
import com.torradex.actioncards.services.model.StreamContainerNotificationRegistrationPayload;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ActionCardsApi {

    /**
     * Because the path begins with a slash, Retrofit resolves it against the host of the base URL
     * and drops any path the base URL has; the same holds for every endpoint below. Analytics is a
     * PUT with no Authorization header, and the Unit body type means only the status is of use to
     * callers.
     */
    @Headers({
            "Content-Type: application/json",
            "X-Atomic-SDK-Platform: Android",
            "Accept: application/json",
    })
    @PUT("/{id}/analytics")
    Object sendAnalytics(
            @Header("X-Atomic-SDK-API-Key") String appKey,
            @Header("X-Atomic-SDK-Version") String sdkVersion,
            @Header("X-Atomic-SDK-Device") String deviceId,
            @Header("X-Atomic-SDK-Timezone") String timezone,
            @Path("id") String userAlias,
            @Body AnalyticsEventListForApi analyticsEventList,
            Continuation<? super Response<Unit>> continuation
    );


    /**
     * The token goes into Authorization exactly as given, so any scheme prefix must already be
     * part of the string.
     */
    @PUT("/{id}/register")
    @Headers({
            "Content-Type: application/json",
            "X-Atomic-SDK-Platform: Android",
            "Accept: application/json"
    })
    Object registerNotifications(
            @Header("X-Atomic-SDK-API-Key") String appKey,
            @Header("X-Atomic-SDK-Version") String sdkVersion,
            @Header("X-Atomic-SDK-Device") String deviceId,
            @Header("X-Atomic-SDK-Timezone") String timezone,
            @Header("Authorization") String authToken,
            @Path("id") String userAlias,
            @Body NotificationRegistrationPayload notificationPayload,
            Continuation<? super Response<OkResponse>> continuation
    );

    /**
     * Same header set as registerNotifications, with the per-container payload sent as the JSON
     * body.
     */
    @PUT("/{id}/register-containers")
    @Headers({
            "Content-Type: application/json",
            "X-Atomic-SDK-Platform: Android",
            "Accept: application/json"
    })
    Object registerContainers(
            @Header("X-Atomic-SDK-API-Key") String appKey,
            @Header("X-Atomic-SDK-Version") String sdkVersion,
            @Header("X-Atomic-SDK-Device") String deviceId,
            @Header("X-Atomic-SDK-Timezone") String timezone,
            @Header("Authorization") String authToken,
            @Path("id") String userAlias,
            @Body StreamContainerNotificationRegistrationPayload containerNotificationRegistrationPayload,
            Continuation<? super Response<OkResponse>> continuation
    );

    /**
     * The card response body is serialised by whichever JSON converter the Retrofit instance was
     * built with.
     */
    @POST("/{id}/response")
    @Headers({
            "Content-Type: application/json",
            "X-Atomic-SDK-Platform: Android",
            "Accept: application/json"
    })
    Object postCardResponse(
            @Header("X-Atomic-SDK-API-Key") String appKey,
            @Header("X-Atomic-SDK-Version") String sdkVersion,
            @Header("X-Atomic-SDK-Device") String deviceId,
            @Header("X-Atomic-SDK-Timezone") String timezone,
            @Header("Authorization") String authToken,
            @Path("id") String userAlias,
            @Body CardResponseFormat cardResponse,
            Continuation<? super Response<OkResponse>> continuation
    );

    @HTTP(method = "POST", path = "/{id}/event", hasBody = true)
    @Headers({
            "Content-Type: application/json",
            "X-Atomic-SDK-Platform: Android",
            "Accept: application/json"
    })
    Object postEvent(
            @Header("X-Atomic-SDK-API-Key") String appKey,
            @Header("X-Atomic-SDK-Version") String sdkVersion,
            @Header("X-Atomic-SDK-Device") String deviceId,
            @Header("X-Atomic-SDK-Timezone") String timezone,
            @Header("Authorization") String authToken,
            @Path("id") String userAlias,
            @Body AACEventPayloadBody aacEventPayload,
            Continuation<? super Response<AACEventResponse>> continuation
    );

    /**
     * Dismiss and snooze share the same header set and differ only in path and body type.
     */
    @POST("/{id}/dismiss")
    @Headers({
            "Content-Type: application/json",
            "X-Atomic-SDK-Platform: Android",
            "Accept: application/json"
    })
    Object dismissCard(
            @Header("X-Atomic-SDK-API-Key") String appKey,
            @Header("X-Atomic-SDK-Version") String sdkVersion,
            @Header("X-Atomic-SDK-Device") String deviceId,
            @Header("X-Atomic-SDK-Timezone") String timezone,
            @Header("Authorization") String authToken,
            @Path("id") String userAlias,
            @Body DismissRequestBody cardResponse,
            Continuation<? super Response<OkResponse>> continuation
    );

    @POST("/{id}/snooze")
    @Headers({
            "Content-Type: application/json",
            "X-Atomic-SDK-Platform: Android",
            "Accept: application/json"
    })
    Object snoozeCard(
            @Header("X-Atomic-SDK-API-Key") String appKey,
            @Header("X-Atomic-SDK-Version") String sdkVersion,
            @Header("X-Atomic-SDK-Device") String deviceId,
            @Header("X-Atomic-SDK-Timezone") String timezone,
            @Header("Authorization") String authToken,
            @Path("id") String userAlias,
            @Body SnoozeRequestBody cardResponse,
            Continuation<? super Response<OkResponse>> continuation
    );

    @HTTP(method = "DELETE", path = "/{id}/deregister", hasBody = true)
    @Headers({
            "Content-Type: application/json",
            "X-Atomic-SDK-Platform: Android",
            "Accept: application/json"
    })
    Object deregisterNotifications(
            @Header("X-Atomic-SDK-API-Key") String appKey,
            @Header("X-Atomic-SDK-Version") String sdkVersion,
            @Header("X-Atomic-SDK-Device") String deviceId,
            @Header("X-Atomic-SDK-Timezone") String timezone,
            @Path("id") String userAlias,
            @Body NotificationDeregistrationPayload notificationPayload,
            Continuation<? super Response<OkResponse>> continuation
    );

    @GET("/{id}/feed/{feed_id}")
    @Headers({
            "Content-Type: application/json",
            "X-Atomic-SDK-Platform: Android",
            "Accept: application/json"
    })
    Object fetchFeed(
            @Header("X-Atomic-SDK-API-Key") String appKey,
            @Header("X-Atomic-SDK-Version") String sdkVersion,
            @Header("X-Atomic-SDK-Device") String deviceId,
            @Header("X-Atomic-SDK-Timezone") String timezone,
            @Header("Authorization") String authToken,
            @Header("If-None-Match") String etag,
            @Path("id") String userAlias,
            @Path("feed_id") String stream,
            Continuation<? super Response<CardFeed>> continuation
    );

    /**
     * Theme fetch uses the same etag scheme as the feed but sends no Authorization header.
     */
    @GET("/{id}/theme/{feed_id}")
    @Headers({
            "Content-Type: application/json",
            "X-Atomic-SDK-Platform: Android",
            "Accept: application/json"
    })
    Object fetchTheme(
            @Header("X-Atomic-SDK-API-Key") String appKey,
            @Header("X-Atomic-SDK-Version") String sdkVersion,
            @Header("X-Atomic-SDK-Device") String deviceId,
            @Header("X-Atomic-SDK-Timezone") String timezone,
            @Header("If-None-Match") String etag,
            @Path("id") String userAlias,
            @Path("feed_id") String stream,
            Continuation<? super Response<ThemePayload>> continuation
    );

    /**
     * User metrics take an etag like feed and theme but have only the alias in the path.
     */
    @GET("/{id}/user-metrics")
    @Headers({
            "Content-Type: application/json",
            "X-Atomic-SDK-Platform: Android",
            "Accept: application/json"
    })
    Object fetchUserMetrics(
            @Header("X-Atomic-SDK-API-Key") String appKey,
            @Header("X-Atomic-SDK-Version") String sdkVersion,
            @Header("X-Atomic-SDK-Device") String deviceId,
            @Header("X-Atomic-SDK-Timezone") String timezone,
            @Header("Authorization") String authToken,
            @Header("If-None-Match") String etag,
            @Path("id") String userAlias,
            Continuation<? super Response<AACUserMetrics>> continuation
    );

    /**
     * The whole URL is passed per call and none of the fixed or SDK headers are added; since the
     * result is a bare ResponseBody rather than Response, Retrofit throws HttpException for a
     * non-2xx reply, and the caller owns the body and must close it.
     */
    @GET
    Object fetchUrl(@Url String url, Continuation<? super ResponseBody> continuation);
}
