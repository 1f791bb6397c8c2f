/*
 * Extends Exception directly, not AACSDKException, and has a fixed message.
 */
package com.torradex.actioncards.sdk

open class AACSDKFailAuthTokenException : java.lang.Exception("AuthTokenDelegate failed while trying to get Auth Token.")
