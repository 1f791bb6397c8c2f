/*
 * View model holding the video URI and its accessibility description.
 */
package com.torradex.actioncards.feed.feature.videoplayer

import com.torradex.actioncards.feed.ui.common.BaseViewModel

class VideoPlayerViewModel(val uri: String, val description : String) : BaseViewModel<VideoPlayerEvent>()
