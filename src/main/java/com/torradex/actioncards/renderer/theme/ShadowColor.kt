package com.torradex.actioncards.renderer.theme

internal enum class ShadowColor {
   /**
    * toString returns these names as written, so renaming changes that string.
    */
   card, navigation
}
