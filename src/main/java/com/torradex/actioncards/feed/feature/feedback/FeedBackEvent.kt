/*
 * Sealed base type for events emitted by the feedback view model.
 */
package com.torradex.actioncards.feed.feature.feedback

import com.torradex.actioncards.feed.ui.common.BaseEvent

internal sealed class FeedBackEvent : BaseEvent
