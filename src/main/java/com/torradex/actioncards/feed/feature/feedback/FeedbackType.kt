/*
 * Kinds of feedback a user can give; FeedbackResult parcels these by constant name.
 */
package com.torradex.actioncards.feed.feature.feedback

enum class FeedbackType {
    NotRelevant,
    TooOften,
    Other
}
