/*
 * Builds the Koin dependency graph for the action-cards feature. allModules hands nine modules to
 * Koin, and only the data, card-feed and AAC SDK modules declare bindings. Singles such as
 * RemoteRepository, AnalyticsStore and AACStreamContainerRepository are shared by the
 * repositories, trackers and view models that resolve them. Several types resolved with get(),
 * such as HttpService, ApiClient, SessionConfig, the DAOs and CardFeedRepository, are not declared
 * here. They must be registered elsewhere in the same Koin graph, or creating the dependent
 * instance fails.
 */
package com.torradex.actioncards

import androidx.lifecycle.MutableLiveData
import com.torradex.actioncards.analytics.db.AnalyticsLocalSource
import com.torradex.actioncards.analytics.services.poll.PollService
import com.torradex.actioncards.data.ApiClient
import com.torradex.actioncards.data.remote.RemoteRepository
import com.torradex.actioncards.data.remote.RemoteRepositoryImpl
import com.torradex.actioncards.data.remote.ThemeService
import com.torradex.actioncards.repository.AnalyticsRepository
import com.torradex.actioncards.data.repository.AnalyticsStore
import com.torradex.actioncards.data.repository.CardFeedCacheDataSource
import com.torradex.actioncards.data.repository.CardFeedDataSource
import com.torradex.actioncards.data.repository.CardFeedLocalDataSource
import com.torradex.actioncards.data.repository.CardFeedRemoteDataSource
import com.torradex.actioncards.repository.CardFeedRepository
import com.torradex.actioncards.feed.data.db.CardFeedDao
import com.torradex.actioncards.feed.data.db.ThemeDao
import com.torradex.actioncards.feed.data.db.UserMetricsDao
import com.torradex.actioncards.feed.data.memory.AACStreamContainerRepository
import com.torradex.actioncards.feed.data.preferences.ActionCardsPreferences
import com.torradex.actioncards.feed.feature.aacsdk_fragment.AACSDKFragmentSettings
import com.torradex.actioncards.feed.feature.aacsdk_fragment.AACSDKViewModel
import com.torradex.actioncards.feed.feature.cardfeed.CardFeedAnalyticsViewModel
import com.torradex.actioncards.feed.feature.cardfeed.CardFeedViewModel
import com.torradex.actioncards.feed.lib.SingleToArray
import com.torradex.actioncards.feed.services.HttpService
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.analytics.tracking.AnalyticsTracker
import com.torradex.actioncards.session.analytics.StreamContainerAnalytics
import com.torradex.actioncards.session.config.SessionConfig
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import kotlinx.coroutines.Dispatchers
import okhttp3.Request
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import java.util.Date

object ModuleRegistry {
    /**
     * JvmStatic lets Java callers reach allModules directly on ModuleRegistry rather than through
     * its INSTANCE field.
     */
    @JvmStatic
    fun allModules(): List<Module> = listOf(
        dataModule, cardFeedModule, themeModule, preferencesModule, networkModule,
        aacSdkModule, analyticsModule, feedStoreModule, serializationModule
    )

    // DATA MODULE

    private val dataModule: Module = module {
        // This is a factory, so every get returns a fresh builder. OkHttp builders are mutable, so
        // a shared one would carry URL and header changes from one user to the next.
        factory { Request.Builder() }

        single { ThemeService(get<HttpService>(), get<Request.Builder>(), Dispatchers.IO) }

        // androidContext() only works after an Android context is given to Koin at startup;
        // otherwise this definition throws when first resolved.
        single { ActionCardsPreferences(androidContext(), Dispatchers.IO) }

        // The binding is registered under the RemoteRepository interface, so consumers must
        // request that type, not RemoteRepositoryImpl.
        single<RemoteRepository> { RemoteRepositoryImpl(get<ApiClient>(), get<SessionConfig>()) }

        // PollService is a factory, but the single AnalyticsRepository below resolves it once and
        // keeps that one instance.
        factory { PollService(androidContext()) }

        // One in-memory holder is kept, so AACSDKViewModel looks up containers by instance id in
        // the same store that other code fills.
        single { AACStreamContainerRepository() }

        // AnalyticsTracker and each StreamContainerAnalytics receive this same AnalyticsStore.
        single<AnalyticsStore> {
            AnalyticsRepository(get<RemoteRepository>(), get<AnalyticsLocalSource>(), get<PollService>())
        }

        single { AnalyticsTracker(get<AnalyticsStore>(), get<SessionConfig>()) }

        single<CardFeedDataSource> { CardFeedRemoteDataSource(get<RemoteRepository>()) }

        // The cache source is bound under a separate interface from the remote source above, so
        // both can be injected side by side.
        single<CardFeedLocalDataSource> {
            CardFeedCacheDataSource(
                get<RemoteRepository>(),
                get<CardFeedDao>(),
                get<ThemeDao>(),
                get<UserMetricsDao>(),
                get<SessionConfig>()
            )
        }

        // nullSafe lets a JSON null date decode to null instead of reaching the RFC 3339 parser.
        single {
            Moshi.Builder()
                .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
                .add(SingleToArray.Adapter.FACTORY)
                .build()
        }
    }

    // CARD FEED STORE MODULE

    private val feedStoreModule = module { }

    // PREFERENCES MODULE

    private val preferencesModule = module { }

    // THEME MODULE

    private val themeModule = module { }

    // NETWORK MODULE

    private val networkModule = module { }

    // CARD FEED MODULE

    private val cardFeedModule: Module = module {
        // Koin fills these two parameters by position from the caller's parametersOf, so the
        // caller must pass the container first and the theme manager second.
        viewModel { (streamContainer: AACStreamContainer, themeManager: ThemeManager) ->
            CardFeedViewModel(
                streamContainer,
                themeManager,
                get<ActionCardsPreferences>(),
                get<CardFeedRepository>()
            )
        }

        // StreamContainerAnalytics is built inline and not registered, so each view model gets its
        // own instance around the shared AnalyticsStore.
        viewModel { (streamContainer: AACStreamContainer) ->
            val analytics = StreamContainerAnalytics(
                streamContainer,
                get<SessionConfig>(),
                get<AnalyticsStore>()
            )
            CardFeedAnalyticsViewModel(streamContainer, analytics)
        }
    }

    // AAC SDK MODULE

    private val aacSdkModule = module {
        // One trigger instance is shared by every view model created from this module.
        val ldStreamEndedTrigger = MutableLiveData<Any>()
        // The container comes from the repository by the fragment's instance id. The trigger is
        // created once when the module is defined, not per view model.
        viewModel { (fragmentSettings: AACSDKFragmentSettings) ->
            AACSDKViewModel(
                get<AACStreamContainerRepository>().get(fragmentSettings.streamContainerInstanceId),
                ldStreamEndedTrigger
            )
        }
    }

    // ANALYTICS MODULE

    private val analyticsModule = module { }

    // SERIALIZATION MODULE

    private val serializationModule = module { }
}
