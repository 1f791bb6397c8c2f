/*
 * Holds the app, device and optional token values for notification registration, and derives the
 * matching deregistration payload by dropping the token.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonClass

/**
 * data used for notification registration
 */
@JsonClass(generateAdapter = true)
data class NotificationRegistrationPayload(
    internal val appId: String,
    internal val deviceId: String,
    internal val token: String?,
) {
  fun toDeregistrationPayload() =
      NotificationDeregistrationPayload(
          appId,
          deviceId)
}
