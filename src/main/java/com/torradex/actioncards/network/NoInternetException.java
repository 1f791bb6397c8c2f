/*
 * Interrupted-I/O exception whose message is always a fixed no-connection text.
 */
package com.torradex.actioncards.network;

import java.io.InterruptedIOException;

public final class NoInternetException extends InterruptedIOException {

    @Override
    public String getMessage() {
        return "No Internet Connection";
    }
}
