/*
 * Corner radius keys under the theme's shape borderRadius map.
 */
package com.torradex.actioncards.renderer.theme

enum class ShapeBorderRadius {
   card, media, button
}
