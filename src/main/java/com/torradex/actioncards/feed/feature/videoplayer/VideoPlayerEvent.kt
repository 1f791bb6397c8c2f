/*
 * Event type for the video player view model, carrying no data.
 */
package com.torradex.actioncards.feed.feature.videoplayer

import com.torradex.actioncards.feed.ui.common.BaseEvent

class VideoPlayerEvent : BaseEvent
