/*
 * Border width key under the theme's shape border map.
 */
package com.torradex.actioncards.renderer.theme

enum class ShapeBorder {
    card
}
