package com.torradex.actioncards.feed.feature.cardfeed

/**
 * Request code for the Modal Overlay.
 */
const val MODAL_OVERLAY_REQUEST_CODE = 100

/**
 * Request code for Snooze.
 */
const val SNOOZE_REQUEST_CODE = 101

/**
 * Request code for Feedback.
 */
const val FEEDBACK_REQUEST_CODE = 102

/**
 * Request code for the Subview.
 */
const val SUBVIEW_REQUEST_CODE = 103
