/*
 * Lists the two outcomes a card subview reports back: submitted or cancelled.
 */
package com.torradex.actioncards.feed.feature.subview

enum class CardSubviewResult {
    Submitted,
    Cancelled
}
