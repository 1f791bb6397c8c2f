package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonClass

/**
 * data used for notification deregistration
 */
@JsonClass(generateAdapter = true)
data class NotificationDeregistrationPayload(
    internal val appId: String,
    internal val deviceId: String,
)
