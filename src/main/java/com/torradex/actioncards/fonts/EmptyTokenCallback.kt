/*
 * Supplies a do-nothing token requester that never calls its callback.
 */
package com.torradex.actioncards.fonts

internal object EmptyTokenCallback {
    fun accept(callback: (token: String) -> Unit) {}
}
