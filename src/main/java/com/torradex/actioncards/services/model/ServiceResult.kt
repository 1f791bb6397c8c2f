package com.torradex.actioncards.services.model

/**
 * Result of a service call.
 */
sealed class ServiceResult(private val success: Boolean = false) {

    /**
     * Convenience property to indicate if the result is errored or not.
     */
    val isSuccess: Boolean
        get() = success

    /**
     * Failed result carrying optional details of the request.
     */
    class StatusErrorResult(val error: RequestDetails? = null) : ServiceResult()

    /**
     * Successful result without a value.
     */
    object Success : ServiceResult(true)

    /**
     * Successful result carrying a value and an optional message.
     */
    class DataResult<T>(val value: T, val message: String? = null) : ServiceResult(true)

    /**
     * Failed result carrying optional details of the request.
     */
    class ErrorResult(val error: RequestDetails? = null) : ServiceResult()

    /**
     * Default failure result.
     */
    object Failure : ServiceResult()
}
