package com.torradex.actioncards.services.model

/**
 * Operation attached to a service outcome, telling whether it requires confirmation.
 */
open class Operation {
    /**
     * Subclasses override this to return true; NoOperation keeps false.
     */
    open val isConfirmationRequired: Boolean
        get() = false

    /** Default value */
    object NoOperation : Operation()
}
