package com.torradex.actioncards.renderer.lib

/**
 * Rounds the corners of a thumbnail by radius pixels.
 */
class ThumbnailTransformation(radius: Int) : InlineTransformation(radius)
