package com.torradex.actioncards.feed.feature.loadtheme

import android.graphics.PorterDuff
import com.torradex.actioncards.binding.LoadThemeFragmentBinding
import com.torradex.actioncards.feed.ui.views.gone
import com.torradex.actioncards.feed.ui.views.visible
import com.torradex.actioncards.sdk.AACStreamContainer

/**
 * Colours the loading and error views from the container's launch settings. Text overrides apply
 * only when non-null; otherwise the layout's own text stays.
 */
internal fun applyTheme(binding: LoadThemeFragmentBinding, streamContainer: AACStreamContainer, isMultiCardFeed: Boolean) {
    // SRC_IN tints the spinner with the launch loading colour while keeping its shape.
    binding.aacProgressBar.indeterminateDrawable.setColorFilter(
        streamContainer.launchLoadingColor,
        PorterDuff.Mode.SRC_IN
    )
    binding.themeLoadRootLayout.setBackgroundColor(streamContainer.launchBackgroundColor)
    binding.aacApiErrorText.setTextColor(streamContainer.launchTextColor)
    binding.aacApiErrorButton.setTextColor(streamContainer.launchButtonColor)
    binding.aacNetworkErrorText.setTextColor(streamContainer.launchTextColor)
    binding.aacNetworkErrorButton.setTextColor(streamContainer.launchButtonColor)
    streamContainer.noInternetMessage?.let { binding.aacNetworkErrorText.setText(it) }
    streamContainer.apiErrorMessage?.let { binding.aacApiErrorText.setText(it) }
    // One title serves both retry buttons.
    streamContainer.tryAgainButtonTitle?.let { title ->
        binding.aacApiErrorButton.setText(title)
        binding.aacNetworkErrorButton.setText(title)
    }
    // Single-card feeds show no loading or error views
    if (!isMultiCardFeed) {
        binding.aacApiError.gone()
        binding.aacNoNetworkError.gone()
        binding.aacProgressBar.gone()
    }
}

/**
 * Each display function shows exactly one of the three views and hides the other two.
 */
internal fun displayServerError(binding: LoadThemeFragmentBinding) {
    binding.aacProgressBar.gone()
    binding.aacNoNetworkError.gone()
    binding.aacApiError.visible()
}

internal fun displayConnectionError(binding: LoadThemeFragmentBinding) {
    binding.aacProgressBar.gone()
    binding.aacApiError.gone()
    binding.aacNoNetworkError.visible()
}

internal fun displayThemeLoadInProgress(binding: LoadThemeFragmentBinding) {
    binding.aacProgressBar.visible()
    binding.aacNoNetworkError.gone()
    binding.aacApiError.gone()
}
