/*
 * Module-internal key naming the card shadow's shape offset.
 */
package com.torradex.actioncards.renderer.theme

internal enum class ShapeOffset {
    cardShadow
}
