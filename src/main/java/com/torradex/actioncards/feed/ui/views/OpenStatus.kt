/*
 * Three named open states, with no data or behaviour here.
 */
package com.torradex.actioncards.feed.ui.views

enum class OpenStatus {
    Closed,
    Open,
    Middle
}
