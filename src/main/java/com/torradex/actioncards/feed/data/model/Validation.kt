/*
 * Carries a free-form string-keyed map of attributes, empty unless supplied.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonClass
import java.util.HashMap

@JsonClass(generateAdapter = true)
data class Validation(
  val attributes: Map<String, Any> = HashMap()
)
