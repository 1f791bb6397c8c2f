/*
 * Registers a Koin view model definition that builds LoadThemeViewModel for one stream container.
 * For each view model it reads the current night-mode setting from the app context and creates a
 * fresh ThemeRepository. That repository combines the container, the shared ActionCardsClient and
 * ThemeDao, and the dark-mode flag. The view model receives the repository alongside the shared
 * NotificationEventTracker.
 */
package com.torradex.actioncards

import android.content.res.Configuration
import com.torradex.actioncards.aacanalytics.NotificationEventTracker
import com.torradex.actioncards.feed.data.db.ThemeDao
import com.torradex.actioncards.feed.feature.loadtheme.LoadThemeViewModel
import com.torradex.actioncards.network.api.ActionCardsClient
import com.torradex.actioncards.repository.ThemeRepository
import com.torradex.actioncards.sdk.AACStreamContainer
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoadThemeModule : (Module) -> Unit {

    object LoadThemeViewModelFactory : (Scope, DefinitionParameters) -> LoadThemeViewModel {
        override fun invoke(scope: Scope, params: DefinitionParameters): LoadThemeViewModel {
            // The container must be the first parameter passed when the view model is requested.
            val aacStreamContainer = params.component1<AACStreamContainer>()

            val context = scope.androidContext()
            // uiMode packs the night bits together with the UI type bits, so the mask isolates the
            // night bits. For example, a normal UI with night mode on masks to UI_MODE_NIGHT_YES,
            // giving true, while UI_MODE_NIGHT_UNDEFINED gives false.
            val isDarkMode = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
            // This repository is built per view model rather than taken from the container. Its
            // dark-mode flag is fixed when it is created, so a later theme change does not update
            // it unless the view model is rebuilt.
            val repository = ThemeRepository(
                aacStreamContainer,
                scope.get<ActionCardsClient>(),
                scope.get<ThemeDao>(),
                isDarkMode
            )

            val notificationTracker = scope.get<NotificationEventTracker>()

            return LoadThemeViewModel(
                aacStreamContainer,
                repository,
                notificationTracker
            )
        }
    }

    override fun invoke(module: Module) {
        module.run {
            viewModel { params ->
                LoadThemeViewModelFactory(this, params)
            }
        }
    }
}
