/*
 * Shadow color keys, read by name; black is the fallback when one is missing.
 */
package com.torradex.actioncards.renderer.theme

enum class ShadowColor {
   card, navigation
}
