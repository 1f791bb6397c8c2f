/*
 * An InterruptedIOException, so interceptors can throw it to abort a call.
 */
package com.torradex.actioncards.network

import java.io.InterruptedIOException

class RequestBlockedException(override val message: String) :
    InterruptedIOException(message)
