/*
 * Keys under the theme's shape blur map, resolved to pixel sizes.
 */
package com.torradex.actioncards.renderer.theme

enum class ShapeBlur {
   cardShadow, navigationShadow
}
