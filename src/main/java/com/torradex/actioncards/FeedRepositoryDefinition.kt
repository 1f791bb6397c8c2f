package com.torradex.actioncards

import com.torradex.actioncards.feed.data.db.CardFeedDao
import com.torradex.actioncards.network.api.ActionCardsClient
import com.torradex.actioncards.network.api.TwoWayClient
import com.torradex.actioncards.repository.CardFeedRepository
import com.torradex.actioncards.repository.CardFeedRepository2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Wires the API client, the two-way client and the DAO into CardFeedRepository2. Callers see
 * it only as CardFeedRepository.
 */
internal object FeedRepositoryDefinition : (Scope, DefinitionParameters) -> CardFeedRepository {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CardFeedRepository = CardFeedRepository2(
        scope.get<ActionCardsClient>(),
        scope.get<TwoWayClient>(),
        scope.get<CardFeedDao>()
    )
}
