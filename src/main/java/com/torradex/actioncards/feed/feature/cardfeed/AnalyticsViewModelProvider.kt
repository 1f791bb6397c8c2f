/*
 * Supplies a CardFeedAnalyticsViewModel through Koin's getViewModel on the stored
 * ViewModelStoreOwner, typed as a plain ViewModel, so the view model is fetched or created only
 * when this function is invoked.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@PublishedApi
internal class AnalyticsViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
): Function0<ViewModel> {
    override fun invoke(): ViewModel =
        owner.getViewModel<CardFeedAnalyticsViewModel>(qualifier, parameters)
}
