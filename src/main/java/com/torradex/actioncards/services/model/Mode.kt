package com.torradex.actioncards.services.model

/**
 * Modes an operation can run in.
 */
sealed class Mode : Operation() {

    /**
     * Enabled mode; requires confirmation.
     */
    object Enabled : Mode() {
        /**
         * Disabled keeps the inherited false, so only Enabled and Forced require confirmation.
         */
        override val isConfirmationRequired: Boolean
            get() = true
    }

    /**
     * Disabled mode; requires no confirmation.
     */
    object Disabled : Mode()

    /**
     * Forced mode; requires confirmation.
     */
    object Forced : Mode() {
        override val isConfirmationRequired: Boolean
            get() = true
    }
}
