package com.torradex.actioncards.sdk.notifications

/**
 * Registration result type.
 *
 * The callback classes indicate the result of the registration API call.
 */
sealed class AACSDKRegistrationCallback(val isSuccess: Boolean = false) {
    /** Indicates an unknown outcome for the registration call. */
    object Undefined : AACSDKRegistrationCallback()

    /** Indicates registration call was successful but with no change in the server. */
    object NoChange : AACSDKRegistrationCallback(true)

    /** Indicates the registration call resulted in a server response with invalid data present. */
    object DataError : AACSDKRegistrationCallback()

    /** Indicates a network issue is preventing the registration. */
    object NetworkError : AACSDKRegistrationCallback()

    /** Indicates the registration call was successful. */
    object Success : AACSDKRegistrationCallback(true)
}
