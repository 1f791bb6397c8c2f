package com.torradex.actioncards.sdk.notifications

import java.util.HashMap

/**
 * Represents a push notification delivered to the SDK.
 *
 * @param streamContainerId Identifier for the stream container where the notification belongs.
 * @param cardInstanceId Identifier for the card-instance that associated with the notification.
 * @param detailMap Optional details within the notification's payload; an empty map is used when absent.
 */
class AACPushNotification(
    val streamContainerId: String,
    val cardInstanceId: String,
    detailMap: Map<String, String>?,
) {
    /**
     * A null detail map becomes an empty map, so details can always be read without a null check.
     */
    val details: Map<String, String> = detailMap ?: HashMap()
}
