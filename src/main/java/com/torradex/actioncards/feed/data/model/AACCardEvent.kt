package com.torradex.actioncards.feed.data.model

/**
 * The events on an action card
 */
enum class AACCardEvent {
    /**
     * Submit, dismiss and snooze each have a matching failure event.
     */
    Submitted,
    SubmitFailed,
    Dismissed,
    DismissFailed,
    Snoozed,
    SnoozeFailed,
    VotedUseful,
    VotedNotUseful
}
