/*
 * Single-method event handler, so a Kotlin lambda can implement it.
 */
package com.torradex.actioncards.renderer.events

fun interface EventCallback {
    fun handleEvent(event: Event)
}
