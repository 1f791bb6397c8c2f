/*
 * Open Moshi-serializable holder of layout nodes, defaulting to an empty mutable list.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class CardView(
  val nodes: List<LayoutNode> = mutableListOf()
)
