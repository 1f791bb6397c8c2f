/*
 * Builds a MediaViewModel from three positional parameters: a CardFeedContext, an image URL and a
 * second string. It looks up the stream container by the context's containerInstanceId in the
 * shared AACStreamContainerRepository and passes it, with the context's theme manager, to the view
 * model.
 */
package com.torradex.actioncards

import com.torradex.actioncards.feed.data.memory.AACStreamContainerRepository
import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.feature.media.MediaViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MediaViewModelFactory : (Scope, DefinitionParameters) -> MediaViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): MediaViewModel {
        val cardFeedContext = params.component1<CardFeedContext>()
        // Parameters are read by position, so callers must pass the URL second and the alt text
        // third. Both are Strings, so a swap would not fail the cast.
        val imageUrl = params.component2<String>()
        // The media's alt text, empty when it has none.
        val token = params.component3<String>()

        val repository = scope.get<AACStreamContainerRepository>()
        // The !! throws a NullPointerException when the context carries no container instance id.
        val containerInstanceId = cardFeedContext.containerInstanceId!!
        val aacStreamContainer = repository.get(containerInstanceId)

        val themeManager = cardFeedContext.themeManager

        return MediaViewModel(aacStreamContainer, themeManager, imageUrl, token)
    }
}
