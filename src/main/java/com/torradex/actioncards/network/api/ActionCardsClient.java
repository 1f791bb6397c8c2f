/*
 * Defines the client-side calls to the service, each a coroutine-style method with a trailing
 * Continuation; every method except fetchUrl completes with a ServiceResult, while fetchUrl
 * completes with an InputStream. The API key, SDK version, device and timezone that the HTTP layer
 * needs are not parameters here.
 */
package com.torradex.actioncards.network.api;

import com.torradex.actioncards.analytics.model.AnalyticsEventList;
import com.torradex.actioncards.feed.data.model.CardResponseFormat;
import com.torradex.actioncards.sdk.events.AACEventPayload;
import com.torradex.actioncards.services.model.NotificationRegistrationPayload;
import com.torradex.actioncards.services.model.ServiceResult;
import com.torradex.actioncards.services.model.StreamContainerNotificationRegistrationPayload;

import java.io.InputStream;

import kotlin.coroutines.Continuation;

public interface ActionCardsClient {

    Object sendAnalyticsEvents(String userAlias, AnalyticsEventList analyticsEventList, Continuation<? super ServiceResult> continuation);

    Object deregisterNotifications(String userAlias, NotificationRegistrationPayload notificationPayload, Continuation<? super ServiceResult> continuation);

    Object postCardResponse(String userAlias, String token, CardResponseFormat cardResponse, String stream, Continuation<? super ServiceResult> continuation);

    Object postEvent(String userAlias, String token, AACEventPayload aacEventPayload, Continuation<? super ServiceResult> continuation);

    Object registerNotifications(String userAlias, String token, NotificationRegistrationPayload notificationPayload, Continuation<? super ServiceResult> continuation);

    Object registerContainers(String userAlias, String token, StreamContainerNotificationRegistrationPayload containerNotificationRegistrationPayload, Continuation<? super ServiceResult> continuation);

    /**
     * Dismiss and snooze take only a card instance id (and for snooze an until value) plus the
     * stream, rather than a ready request body.
     */
    Object dismissCard(String userAlias, String token, String cardInstanceId, String stream, Continuation<? super ServiceResult> continuation);

    /**
     * Parameter order differs from the rest: token and etag come before the user alias.
     */
    Object fetchUserMetrics(String token, String etag, String userAlias, Continuation<? super ServiceResult> continuation);

    Object snoozeCard(String userAlias, String token, String cardInstanceId, String snoozeUntil, String stream, Continuation<? super ServiceResult> continuation);

    /**
     * Takes a full resource URL and yields the raw content stream rather than a ServiceResult.
     */
    Object fetchUrl(String resourceUrl, Continuation<? super InputStream> continuation);

    /**
     * Theme fetch takes no token, matching the API call that sends no Authorization header.
     */
    Object fetchTheme(String userAlias, String stream, String etag, Continuation<? super ServiceResult> continuation);

    Object fetchFeed(String userAlias, String token, String etag, String stream, Continuation<? super ServiceResult> continuation);
}
