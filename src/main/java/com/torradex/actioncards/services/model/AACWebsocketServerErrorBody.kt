/*
 * Holds the fields of a server error message; an absent errorType defaults to an empty string.
 */
package com.torradex.actioncards.services.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AACWebsocketServerErrorBody(
  val errorType: String? = "",
  val subscriptionId: String? = null,
  val errorMessage: String? = null,
  val messageId: String? = null)
