package com.torradex.actioncards.sdk.common

import com.squareup.moshi.JsonClass

/**
 * Body of a failed reply: `{"errors":[...]}`.
 */
@JsonClass(generateAdapter = true)
class ErrorResponse(val errors: Array<ApiError>)
