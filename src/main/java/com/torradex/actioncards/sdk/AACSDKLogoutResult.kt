package com.torradex.actioncards.sdk

/** Represents the different Logout results for the SDK. */
sealed class AACSDKLogoutResult {
    /** Returned when logout is a success. */
    class Success // Success
        : AACSDKLogoutResult()
    /** Returned when logout failed due to a Network error. */
    class NetworkError // Network Error
        : AACSDKLogoutResult()
    /** Returned when logout failed due to data related error. */
    class DataError // Data error
        : AACSDKLogoutResult()
}
