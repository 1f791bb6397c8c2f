/*
 * Builds a VideoPlayerViewModel straight from two String parameters, the token and the video URL,
 * with no container lookups.
 */
package com.torradex.actioncards

import com.torradex.actioncards.feed.feature.videoplayer.VideoPlayerViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VideoPlayerViewModelFactory : (Scope, DefinitionParameters) -> VideoPlayerViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): VideoPlayerViewModel {
        // Both values are Strings, so only their position tells them apart; the token must come
        // first.
        val token = params.component1<String>()
        val videoUrl = params.component2<String>()

        return VideoPlayerViewModel(token, videoUrl)
    }
}
