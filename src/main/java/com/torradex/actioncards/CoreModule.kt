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
import com.torradex.actioncards.network.api.TwoWayClient
import com.torradex.actioncards.repository.AnalyticsRepository
import com.torradex.actioncards.repository.CardFeedLocalSource
import com.torradex.actioncards.repository.CardFeedRepository
import com.torradex.actioncards.repository.CardFeedSource
import com.squareup.moshi.Moshi
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import retrofit2.Converter

/**
 * Applied to a Koin module as a function. Each single is built lazily on first request and then
 * shared, so the order of declarations does not need to follow the order of dependencies. Each
 * get() is resolved by the parameter type it fills.
 */
internal object CoreModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.run {
            single<Moshi> { MoshiFactory.moshiFactory() }
            single<HttpService> { HttpServiceDefinition() }
            single<OkHttpClient> { OkHttpClientDefinition() }
            single<Converter.Factory> { MoshiConverterDefinition() }
            single<ThemeDao> { ThemeDaoDefinition(get()) }
            single<CardFeedDao> { CardFeedDaoDefinition(get()) }
            single<UserMetricsDao> { UserMetricsDaoDefinition(get()) }
            single<AnalyticsEventDao> { AnalyticsDaoDefinition(get()) }
            single<ApiServiceHolder> { ApiClientDefinition(get(), get(), get(), get()) }
            single<Request.Builder> { RequestBuilderFactory.requestBuilderFactory() }
            single<TwoWayClient> { HttpCardServiceFactory.httpCardServiceFactory(get(), get(), get()) }
            single<ActionCardsPreferences> { PreferencesFactory.preferencesFactory(get()) }
            single<ActionCardsClient> { FeedRemoteRepositoryFactory.feedRemoteRepositoryFactory(get(), get()) }
            single<AlarmScheduler> { PollServiceFactory.pollServiceFactory(get()) }
            // A bound reference to the preferences singleton, so dataTransferMode is read each
            // time it is invoked. A change made after this repository is built is still seen.
            single<AACStreamContainerRepository> { StreamContainerRepositoryFactory.streamContainerRepositoryFactory(get(), get(), get(), get<ActionCardsPreferences>()::dataTransferMode) }
            single<AnalyticsRepository> { AnalyticsRepositoryFactory.analyticsRepositoryFactory(get(), get()) }
            single<NotificationEventTracker> { LocalRepositoryFactory.localRepositoryFactory(get(), get()) }
            single<CardFeedSource> { CardFeedSourceFactory.cardFeedSourceFactory(get(), get()) }
            single<CardFeedLocalSource> { CardFeedDaoSourceFactory.cardFeedDaoSourceFactory(get()) }
            // Same bound reference as the stream container repository, so both read the current
            // data transfer mode rather than a value fixed at creation.
            single<CardFeedService> { CardInteractorDefinition(get(), get(), get(), get(), get(), get<ActionCardsPreferences>()::dataTransferMode) }
            // androidContext() throws unless Koin was started with an Android context.
            single<NotificationRegistrar> { ThemeViewModelDefinition(get(), get(), get(), get(), get(), androidContext()) }
            single<JwtParser> { ThemeStoreDefinition(get(), get()) }
            single<Picasso> { PicassoDefinition(get(), get()) }
            single<CardFeedRepository> { FeedRepositoryDefinition(get(), get()) }
            single<TokenProvider> { FeedViewModelDefinition(get(), get()) }
        }
    }
}
