package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonClass

/**
 * data for notification registration of stream containers
 */
@JsonClass(
    generateAdapter = true
)
/**
 * No field may be null, but nothing here requires streamContainerIds to be non-empty.
 */
data class StreamContainerNotificationRegistrationPayload(
  internal val appId: String,

  internal val deviceId: String,

  /**
   * list of stream-container ids
   */
  internal val streamContainerIds: List<String>,
)
