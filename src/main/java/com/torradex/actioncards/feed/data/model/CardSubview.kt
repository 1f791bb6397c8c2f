/*
 * Titled CardView variant that passes its nodes to the parent; Moshi-serializable.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CardSubview(
  nodes: List<LayoutNode>,
  val title: String
) : CardView(nodes)
