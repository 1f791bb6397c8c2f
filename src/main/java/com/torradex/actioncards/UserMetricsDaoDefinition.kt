/*
 * Supplies the user metrics DAO from UserMetricsDatabase, opened with the scope's Android context;
 * androidContext() fails unless Koin was started with an Android context.
 */
package com.torradex.actioncards

import com.torradex.actioncards.feed.data.db.UserMetricsDao
import com.torradex.actioncards.feed.data.db.UserMetricsDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserMetricsDaoDefinition: (Scope, DefinitionParameters) -> UserMetricsDao {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserMetricsDao =
        UserMetricsDatabase.getInstance(
            scope.androidContext()
        ).userMetricsDao()
}
