/*
 * This is a sealed event type for the snooze feature, built on BaseEvent.
 */
package com.torradex.actioncards.feed.feature.snooze

import com.torradex.actioncards.feed.ui.common.BaseEvent

internal sealed class SnoozeEvent : BaseEvent
