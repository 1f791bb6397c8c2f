@file:JvmName("AACSDKRegistrationCallbackKt")

package com.torradex.actioncards.sdk.notifications

import com.torradex.actioncards.services.model.ServiceResult

/**
 * Converts an instance of [ServiceResult] to an instance of
 * [AACSDKRegistrationCallback].
 */
internal fun ServiceResult<*>.toAACSDKRegistrationCallback(): AACSDKRegistrationCallback =
    when (this) {
        is ServiceResult.Success -> AACSDKRegistrationCallback.Success
        is ServiceResult.DataResult -> AACSDKRegistrationCallback.Success
        is ServiceResult.NoChange -> AACSDKRegistrationCallback.NoChange
        is ServiceResult.ErrorResult -> AACSDKRegistrationCallback.DataError
        is ServiceResult.StatusErrorResult -> AACSDKRegistrationCallback.NetworkError
        is ServiceResult.Failure -> AACSDKRegistrationCallback.Undefined
        else -> AACSDKRegistrationCallback.Undefined
    }
