/*
 * Registers the SDK's shared singletons in a Koin module: JSON parsing, HTTP, database DAOs,
 * preferences, analytics, and the card feed sources and repositories. Many entries call
 * constructors directly and fill each argument with get(), which Koin resolves by parameter type
 * from this container; the rest pass the scope and parameters to definition objects that build the
 * instance. Each single is created once, on first request, and then reused, so line order here
 * does not matter as long as every type asked for through get() is registered.
 */
package com.torradex.actioncards

import com.torradex.actioncards.analytics.db.AnalyticsEventDao
import com.torradex.actioncards.analytics.services.poll.AlarmScheduler
import com.torradex.actioncards.aacanalytics.NotificationEventTracker
import com.torradex.actioncards.jwt.JwtParser
import com.torradex.actioncards.feed.data.db.CardFeedDao
import com.torradex.actioncards.feed.data.db.ThemeDao
import com.torradex.actioncards.feed.data.db.UserMetricsDao
import com.torradex.actioncards.feed.data.memory.AACStreamContainerRepository
import com.torradex.actioncards.feed.data.preferences.ActionCardsPreferences
import com.torradex.actioncards.feed.services.HttpService
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.fonts.NotificationRegistrar
import com.torradex.actioncards.fonts.TokenProvider
import com.torradex.actioncards.network.ApiServiceHolder
import com.torradex.actioncards.network.api.ActionCardsClient
import com.torradex.actioncards.network.api.RemoteApiClient
import com.torradex.actioncards.network.api.TwoWayClient
import com.torradex.actioncards.repository.AnalyticsRepository
import com.torradex.actioncards.repository.AnalyticsRepositoryImpl
import com.torradex.actioncards.repository.CardFeedLocalSource
import com.torradex.actioncards.repository.CardFeedRepository
import com.torradex.actioncards.repository.CardFeedSource
import com.torradex.actioncards.repository.FeedRepository
import com.torradex.actioncards.repository.RemoteDataSource
import com.torradex.actioncards.feed.lib.SingleToArray
import com.squareup.moshi.Moshi
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import retrofit2.Converter

internal object CoreModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.run {
            // The SingleToArray adapter factory is added before build, so Moshi consults it ahead
            // of its built-in adapters.
            single<Moshi> { Moshi.Builder().add(SingleToArray.Adapter.FACTORY).build() }
            // Here this is the Koin scope and it is the definition parameters; passing both lets
            // the definition object resolve its own dependencies.
            single<HttpService> { HttpServiceDefinition(this, it) }
            single<OkHttpClient> { OkHttpClientDefinition(this, it) }
            single<Converter.Factory> { MoshiConverterDefinition(this, it) }
            single<ThemeDao> { ThemeDaoDefinition(this, it) }
            single<CardFeedDao> { CardFeedDaoDefinition(this, it) }
            single<UserMetricsDao> { UserMetricsDaoDefinition(this, it) }
            single<AnalyticsEventDao> { AnalyticsDaoDefinition(this, it) }
            single<ApiServiceHolder> { ApiClientDefinition(this, it) }
            single<Request.Builder> { Request.Builder() }
            single<TwoWayClient> { TwoWayClient(get(), get()) }
            single<ActionCardsPreferences> { ActionCardsPreferences(androidContext(), Dispatchers.IO) }
            // Anything that asks for ActionCardsClient, including the theme view model factory,
            // receives this RemoteApiClient.
            single<ActionCardsClient> { RemoteApiClient(get(), get()) }
            single<AlarmScheduler> { AlarmScheduler(androidContext()) }
            single<AACStreamContainerRepository> { AACStreamContainerRepository() }
            // The three get() calls are resolved by the constructor's parameter types, so each of
            // those types must be registered.
            single<AnalyticsRepository> { AnalyticsRepositoryImpl(get(), get(), get()) }
            single<NotificationEventTracker> { NotificationEventTracker(get(), get()) }
            single<CardFeedSource> { RemoteDataSource(get()) }
            // The local and remote feed sources are bound to separate interfaces, so a get() for
            // one never returns the other.
            single<CardFeedLocalSource> { FeedRepository(get(), get(), get(), get(), get()) }
            // Built through CardFeedService.initialize, which also sets the instance the rest of
            // the SDK reads.
            single<CardFeedService> { FeedViewModelDefinition(this, it) }
            single<NotificationRegistrar> { CardInteractorDefinition(this, it) }
            // Lookups go by the declared type, so get<JwtParser>() returns whatever this
            // definition object builds, whatever its name.
            single<JwtParser> { ThemeStoreDefinition(this, it) }
            single<Picasso> { PicassoDefinition(this, it) }
            single<CardFeedRepository> { FeedRepositoryDefinition(this, it) }
            single<TokenProvider> { ThemeViewModelDefinition(this, it) }
        }
    }
}
