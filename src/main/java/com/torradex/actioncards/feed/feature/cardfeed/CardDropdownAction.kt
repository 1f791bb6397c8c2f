/*
 * Actions a dropdown row can trigger; NONE marks placeholder and divider rows.
 */
package com.torradex.actioncards.feed.feature.cardfeed

enum class CardDropdownAction {
    DISMISS, NONE, SNOOZE, VOTING_USEFUL, VOTING_NOT_USEFUL
}
