package com.torradex.actioncards.feed.data.memory

import com.torradex.actioncards.sdk.AACStreamContainer
import java.util.LinkedHashMap
import java.util.UUID

/**
 * In-memory repository of stream containers
 */
class AACStreamContainerRepository {

    /**
     * Keys are random UUID strings, and LinkedHashMap keeps the containers in insertion order.
     */
    private val elements = LinkedHashMap<String, AACStreamContainer>()

    /**
     * Generates a new identifier string
     */
    private fun makeId(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Gets the stream container with the given id or throw an error
     */
    operator fun get(id: String): AACStreamContainer {
        // Throws NullPointerException for an id that was never inserted or has been removed.
        return elements[id]!!
    }

    /**
     * Adds the stream container to the repository
     */
    fun insert(container: AACStreamContainer): String {
        // create random unique id
        val id = makeId()
        // Every insert gets a fresh id, so inserting the same container twice stores it under two
        // ids.
        elements[id] = container
        return id
    }

    /**
     * Removes the stream container with the given id from the repository
     */
    fun remove(id: String) {
        // Removing an unknown id does nothing.
        elements.remove(id)
    }

    /**
     * Removes all elements from the repository
     */
    fun reset() {
        elements.clear()
    }
}
