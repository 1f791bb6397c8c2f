package com.torradex.actioncards.renderer.theme

internal enum class ShapeBorder {
    /**
     * Single constant; toString returns "card" as written.
     */
    card
}
