package com.torradex.actioncards.feed.feature.cardfeed

/**
 * Top-level constant, so every file uses this one step length.
 */
const val ANIMATION_STEP_DURATION = 300L
