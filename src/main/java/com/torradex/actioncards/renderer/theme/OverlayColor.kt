package com.torradex.actioncards.renderer.theme

internal enum class OverlayColor {
    /**
     * Constant names are lowercase; toString returns them unchanged.
     */
    mediaBanner, mediaTruncation
}
