/*
 * Three connection states: initial, authenticated and disconnected.
 */
package com.torradex.actioncards.network.api;

public enum ConnectionState {
    INIT,
    AUTHENTICATED,
    DISCONNECTED
}
