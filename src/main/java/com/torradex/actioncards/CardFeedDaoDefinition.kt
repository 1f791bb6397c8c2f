/*
 * Gives Koin the card feed DAO taken from AACStreamContainerDatabase, opened with the scope's
 * Android context; scope.androidContext() needs Koin to have been started with an Android context.
 */
package com.torradex.actioncards

import com.torradex.actioncards.feed.data.db.AACStreamContainerDatabase
import com.torradex.actioncards.feed.data.db.CardFeedDao
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CardFeedDaoDefinition : (Scope, DefinitionParameters) -> CardFeedDao {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CardFeedDao =
        AACStreamContainerDatabase.getInstance(scope.androidContext()).cardFeedDao()
}
