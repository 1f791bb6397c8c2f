package com.torradex.actioncards.services.model

/**
 * Represents sealed class describing the different updates to SDK maintained by the server.
 */
sealed class ServerUpdate {

    /**
     * Update to the state of cards as represented by the server.
     */
    class CardUpdates(
        val update: List<AACWebsocketServerCardUpdate> = emptyList()
    ) : ServerUpdate()

    /**
     * Update to the state of a flag maintained by the server.
     */
    class FlagUpdate(
        val flag: Boolean = false,
        flagDefault: Boolean = true
    ) : ServerUpdate()
}
