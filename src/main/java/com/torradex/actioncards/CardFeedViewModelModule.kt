package com.torradex.actioncards

import androidx.lifecycle.MutableLiveData
import com.torradex.actioncards.aacanalytics.CardEventTrackerImpl
import com.torradex.actioncards.feed.data.memory.AACStreamContainerRepository
import com.torradex.actioncards.feed.feature.aacsdk_fragment.AACSDKFragmentSettings
import com.torradex.actioncards.feed.feature.aacsdk_fragment.AACSDKViewModel
import com.torradex.actioncards.feed.feature.cardfeed.CardFeedAnalyticsViewModel
import com.torradex.actioncards.feed.feature.cardfeed.CardFeedViewModel
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACStreamContainer
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module containing the ViewModels of the card screens' host fragment, the card feed and its
 * analytics
 */
val CardFeedViewModelModule = module {

    // The container is looked up by instance id, so it must be registered before this ViewModel
    // is built. Each host gets its own theme holder.
    viewModel { (fragmentSettings: AACSDKFragmentSettings) ->
        AACSDKViewModel(
            get<AACStreamContainerRepository>().get(fragmentSettings.streamContainerInstanceId),
            MutableLiveData<ThemeManager>()
        )
    }

    // Parameters are matched by position: the stream container first, the theme manager second.
    viewModel { (streamContainer: AACStreamContainer, themeManager: ThemeManager) ->
        CardFeedViewModel(streamContainer, themeManager, get(), get())
    }

    viewModel { (streamContainer: AACStreamContainer) ->
        CardFeedAnalyticsViewModel(streamContainer, CardEventTrackerImpl(streamContainer, get(), get()))
    }
}
