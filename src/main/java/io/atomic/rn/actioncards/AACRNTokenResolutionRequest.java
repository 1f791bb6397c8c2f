/*
 * Holds one pending auth-token callback under a random UUID identifier; resolve passes the token
 * to the callback and then drops it.
 */
package io.atomic.rn.actioncards;

import java.util.UUID;

import kotlin.jvm.functions.Function1;

public class AACRNTokenResolutionRequest {
    private String identifier;
    private Function1 callback;

    public AACRNTokenResolutionRequest(Function1 callback) {
        this.identifier = UUID.randomUUID().toString();
        this.callback = callback;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void resolve(String authToken) {
        this.callback.invoke(authToken);
        this.callback = null;
    }
}
