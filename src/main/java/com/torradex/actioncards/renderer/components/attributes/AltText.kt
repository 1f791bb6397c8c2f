/*
 * Pairs an alternative src with a thumbnailSrc, as MediaAttributes.altText builds them.
 */
package com.torradex.actioncards.renderer.components.attributes

class AltText(
    val src: String,
    val thumbnailSrc: String
)
