package com.torradex.actioncards.renderer.events

/**
 * Hands each dispatched event to the callbacks registered for its type, in registration order.
 */
class EventBus {
    private val callbacks = HashMap<String, MutableList<(Event) -> Unit>>()

    fun register(eventType: String, callback: (Event) -> Unit) {
        callbacks.getOrPut(eventType) { mutableListOf() }.add(callback)
    }

    fun dispatch(event: Event) {
        callbacks[event.type]?.forEach { it(event) }
    }
}
