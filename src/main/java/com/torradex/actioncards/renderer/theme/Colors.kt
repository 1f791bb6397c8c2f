/*
 * Top-level color group names that getThemeColor uses as its first map key.
 */
package com.torradex.actioncards.renderer.theme

enum class Colors {
   border, background, text, icon, shadow, overlay
}
