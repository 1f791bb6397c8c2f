/*
 * Supplies the analytics event DAO to Koin by opening AACAnalyticsDatabase with the Android
 * context registered in the scope; the definition parameters are ignored.
 */
package com.torradex.actioncards

import com.torradex.actioncards.analytics.db.AACAnalyticsDatabase
import com.torradex.actioncards.analytics.db.AnalyticsEventDao
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsDaoDefinition: (Scope, DefinitionParameters) -> AnalyticsEventDao {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AnalyticsEventDao =
        AACAnalyticsDatabase.getDatabase(scope.androidContext()).analyticsDao()
}
