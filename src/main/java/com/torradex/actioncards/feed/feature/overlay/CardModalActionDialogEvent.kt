/*
 * Event type for the card action dialog's view model, carrying no data.
 */
package com.torradex.actioncards.feed.feature.overlay

import com.torradex.actioncards.feed.ui.common.BaseEvent

class CardModalActionDialogEvent : BaseEvent
