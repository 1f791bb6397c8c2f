/*
 * Extends Exception directly and says the request lacked a JWT.
 */
package com.torradex.actioncards.sdk

open class AACSDKMissingAuthTokenException : java.lang.Exception("API request has been cancelled as no JWT was provided.")
