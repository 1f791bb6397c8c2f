/*
 * Base SDK exception whose message is empty when none is given.
 */
package com.torradex.actioncards.sdk

open class AACSDKException(msg: String = "") : java.lang.Exception(msg)
