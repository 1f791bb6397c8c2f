/*
 * Sealed base type for the overlay's events, extending BaseEvent.
 */
package com.torradex.actioncards.feed.feature.overlay

import com.torradex.actioncards.feed.ui.common.BaseEvent

sealed class ModalCardActionOverlayEvent : BaseEvent
