package com.torradex.actioncards.services.model

/**
 * Result of a service call.
 */
sealed class ServiceResult<out T>(private val success: Boolean = false) {

    /**
     * Convenience property to indicate if the result is errored or not.
     */
    val isSuccess: Boolean
        get() = success

    /**
     * Failed result carrying optional details of the request.
     */
    class StatusErrorResult(val error: RequestDetails? = null) : ServiceResult<Nothing>()

    /**
     * Successful result without a value.
     */
    object Success : ServiceResult<Nothing>(true)

    /**
     * Successful result carrying a value and an optional message.
     */
    class DataResult<T>(val value: T, val message: String? = null) : ServiceResult<T>(true)

    /**
     * Failed result carrying optional details of the request.
     */
    class ErrorResult(val error: RequestDetails? = null) : ServiceResult<Nothing>()

    /**
     * Default failure result.
     */
    object Failure : ServiceResult<Nothing>()

    /**
     * Successful call that changed nothing on the server.
     */
    object NoChange : ServiceResult<Nothing>(true)

    /**
     * A call still under way.
     */
    object Loading : ServiceResult<Nothing>()

    /**
     * Reply whose content can't be used, with what came back.
     */
    class InvalidResult<T>(val value: T) : ServiceResult<T>()
}
