/*
 * Enumerates eight named card states, from Active through SingleStepCompleted, as plain constants.
 */
package com.torradex.actioncards.feed.data.model

enum class CardState {
  Active,
  Dismissing,
  Completing,
  Snoozing,
  Dismissed,
  Completed,
  Snoozed,

  SingleStepCompleted
}
