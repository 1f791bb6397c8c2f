package com.torradex.actioncards.sdk

/**
 * Whether a stream container shows an action button.
 */
enum class PresentationMode {
    WITH_ACTION_BUTTON,
    WITHOUT_ACTION_BUTTON
}
