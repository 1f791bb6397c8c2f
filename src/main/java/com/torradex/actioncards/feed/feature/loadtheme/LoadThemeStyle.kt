/*
 * Styles the theme-loading screen from stream container settings and switches which of its three
 * states is visible. applyTheme sets colors and any provided texts once. Each display function
 * then shows exactly one of the progress bar, the API error layout and the no-network layout, and
 * hides the other two.
 */
package com.torradex.actioncards.feed.feature.loadtheme

import android.graphics.PorterDuff
import com.torradex.actioncards.binding.LoadThemeFragmentBinding
import com.torradex.actioncards.feed.ui.views.gone
import com.torradex.actioncards.feed.ui.views.visible
import com.torradex.actioncards.sdk.AACStreamContainer

internal fun applyTheme(binding: LoadThemeFragmentBinding, streamContainer: AACStreamContainer, isMultiCardFeed: Boolean) {
    // SRC_IN tints the spinner drawable's shape with the loading color and ignores the drawable's
    // own colors.
    binding.progressBar.indeterminateDrawable.setColorFilter(
        streamContainer.launchLoadingColor,
        PorterDuff.Mode.SRC_IN
    )
    binding.themeLoadRootLayout.setBackgroundColor(streamContainer.launchBackgroundColor)
    binding.apiErrorText.setTextColor(streamContainer.launchTextColor)
    binding.apiErrorButton.setTextColor(streamContainer.launchButtonColor)
    binding.networkErrorText.setTextColor(streamContainer.launchTextColor)
    binding.networkErrorButton.setTextColor(streamContainer.launchButtonColor)
    // A null text leaves the layout's default string in place.
    streamContainer.noInternetMessage?.let { binding.networkErrorText.setText(it) }
    streamContainer.apiErrorMessage?.let { binding.apiErrorText.setText(it) }
    // One title is shared by both retry buttons.
    streamContainer.tryAgainButtonTitle?.let { title ->
        binding.apiErrorButton.setText(title)
        binding.networkErrorButton.setText(title)
    }
    // Single-card feeds show no loading or error views
    if (!isMultiCardFeed) {
        binding.apiErrorLayout.gone()
        binding.noNetworkErrorLayout.gone()
        binding.progressBar.gone()
    }
}

internal fun displayServerError(binding: LoadThemeFragmentBinding) {
    binding.progressBar.gone()
    binding.noNetworkErrorLayout.gone()
    binding.apiErrorLayout.visible()
}

internal fun displayConnectionError(binding: LoadThemeFragmentBinding) {
    binding.progressBar.gone()
    binding.apiErrorLayout.gone()
    binding.noNetworkErrorLayout.visible()
}

internal fun displayThemeLoadInProgress(binding: LoadThemeFragmentBinding) {
    binding.progressBar.visible()
    binding.noNetworkErrorLayout.gone()
    binding.apiErrorLayout.gone()
}
