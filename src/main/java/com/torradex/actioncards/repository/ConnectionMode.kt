package com.torradex.actioncards.repository

/**
 * How a card feed gets its updates.
 */
enum class ConnectionMode {
    WEBSOCKETS,
    HTTP
}
