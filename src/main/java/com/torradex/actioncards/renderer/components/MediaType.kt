/*
 * Four media display variants: thumbnail, banner, inline, text.
 */
package com.torradex.actioncards.renderer.components

enum class MediaType {
    thumbnail,
    banner,
    inline,
    text,
}
