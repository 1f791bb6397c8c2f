/*
 * Declares the suspend server calls that send a custom event and that register or deregister a
 * device, its user and its streams. Each call returns a ServiceResult with an unspecified payload
 * type.
 */
package com.torradex.actioncards.repository

import com.torradex.actioncards.sdk.AACSDK
import com.torradex.actioncards.sdk.events.AACEventPayload
import com.torradex.actioncards.services.model.ServiceResult

/**
 * Push registration and custom events on the server.
 */
interface CardFeedSource {
    suspend fun sendEvent(event: AACEventPayload, listener: AACSDK.SendEventListener): ServiceResult<*>

    suspend fun registerDevice(registrationToken: String, deviceId: String, userId: String): ServiceResult<*>

    suspend fun registerStreams(registrationToken: String, deviceId: String, streams: List<String>): ServiceResult<*>

    suspend fun deregisterDevice(registrationToken: String, deviceId: String): ServiceResult<*>
}
