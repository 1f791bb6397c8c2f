package com.torradex.actioncards.feed.ui.common

/**
 * Represents an event in the context of the Feed library.
 * All events produced and consumed by view models must implement this interface.
 */
interface BaseEvent
