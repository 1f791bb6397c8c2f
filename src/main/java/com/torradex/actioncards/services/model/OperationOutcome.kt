package com.torradex.actioncards.services.model

/**
 * Pairs a [ServiceResult] with the [Operation] it belongs to.
 */
class OperationOutcome(val result: ServiceResult<*>, val operation: Operation) {

    /**
     * Named companion, so this is callable as OperationOutcome.createOutcome() or through
     * OutcomeFactory.
     */
    companion object OutcomeFactory {
        /** Creates the default outcome: a failure without an operation. */
        fun createOutcome(): OperationOutcome {
            return OperationOutcome(ServiceResult.Failure, Operation.NoOperation)
        }
    }
}
