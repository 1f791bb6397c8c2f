/*
 * Builds a NotificationRegistrar from the NotificationEventTracker and CardFeedSource bound in the
 * scope.
 */
package com.torradex.actioncards

import com.torradex.actioncards.aacanalytics.NotificationEventTracker
import com.torradex.actioncards.fonts.NotificationRegistrar
import com.torradex.actioncards.repository.CardFeedSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CardInteractorDefinition: (Scope, DefinitionParameters) -> NotificationRegistrar {
    /**
     * Each call constructs a new registrar, and the definition parameters are ignored; whether
     * Koin reuses the result depends on how this definition is registered.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): NotificationRegistrar =
        NotificationRegistrar(
            scope.get<NotificationEventTracker>(),
            scope.get<CardFeedSource>()
        )
}
