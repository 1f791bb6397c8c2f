/*
 * Provides the theme DAO from AACDatabase, opened with the scope's Android context; like the other
 * DAO definitions, it ignores the definition parameters.
 */
package com.torradex.actioncards

import com.torradex.actioncards.feed.data.db.AACDatabase
import com.torradex.actioncards.feed.data.db.ThemeDao
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ThemeDaoDefinition : (Scope, DefinitionParameters) -> ThemeDao {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ThemeDao =
        AACDatabase.getInstance(scope.androidContext()).themeDao()
}
