/*
 * Extends Exception directly and says the URL is not valid.
 */
package com.torradex.actioncards.sdk

open class AACSDKMalformedUrl : java.lang.Exception("Url provided is not valid.")
