/*
 * Extension functions on the feed's view binding that theme the feed from the view model's theme
 * manager and switch which feed sub-views are shown. applyTheme first sets the feed theme name,
 * then reads colors, text styles and a blur value for the toolbar, banners, empty states, spinners
 * and the optional action button, and copies the title and empty-state text from the stream
 * container. changeUIState always stops the pull-to-refresh spinner, then sends each UI state to
 * one of the visibility helpers, which toggle the progress bar, the first-load error, the two
 * empty-state containers and the card frame. enableSingleCardView and
 * enableMulticardViewWithoutHeader hide header chrome for other layouts.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torradex.actioncards.binding.ActionCardFeedBinding
import com.torradex.actioncards.feed.ui.views.gone
import com.torradex.actioncards.feed.ui.views.invisible
import com.torradex.actioncards.feed.ui.views.visible
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.ShadowColor
import com.torradex.actioncards.renderer.theme.ShapeBlur
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeName
import com.torradex.actioncards.sdk.PresentationMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Runs in the theme manager's scope, so the plain getIconColor, applyTextStyling and getBlur calls
 * resolve on viewModel.themeManager; a null layout skips the refresh spinner colors.
 */
internal fun ActionCardFeedBinding.applyTheme(
    listAdapter: ActionCardListAdapter,
    layout: SwipeRefreshLayout?,
    useDefaultBackground: Boolean,
    viewModel: CardFeedViewModel,
    tryAgainButtonTitle: String
) = with(viewModel.themeManager) {
    // The theme name is set before any lookup so every value below is read for the feed theme, and
    // the adapter is notified so bound cards rebind with it.
    setThemeName(ThemeName.feed)
    listAdapter.notifyDataSetChanged()
    layout?.setColorSchemeColors(getIconColor(IconColor.loadingSpinner))
    layout?.setProgressBackgroundColorSchemeColor(getBackgroundColor(BackgroundColor.loadingSpinner))
    if (useDefaultBackground) {
        rootLayout.setBackgroundColor(getBackgroundColor(BackgroundColor.Default))
    } else {
        rootLayout.setBackgroundColor(Color.TRANSPARENT)
    }
    toolbar.setBackgroundColor(getBackgroundColor(BackgroundColor.navigation))
    applyTextStyling(
        toolbarTitle,
        textStyle = Text.navigationTitle,
        textColor = TextColor.navigationTitle
    )
    toolbarTitle.text = viewModel.aacStreamContainer.cardListTitle
    infoToast.applyTheme(this)
    noInternetBanner.applyTheme(this)
    applyTextStyling(
        noInternetFirstLoad.action,
        textStyle = Text.errorOverlayAction,
        textColor = TextColor.errorOverlayAction
    )
    applyTextStyling(noInternetFirstLoad.title, Text.errorOverlayTitle, TextColor.errorOverlayTitle)
    applyTextStyling(emptyResult.text, Text.listEmptyState, TextColor.listEmptyState)
    applyTextStyling(emptyResultOnboarding.text, Text.listEmptyState, TextColor.listEmptyState)
    applyImageViewColor(emptyResult.icon, IconColor.listEmptyState)
    applyImageViewColor(emptyResultOnboarding.icon, IconColor.listEmptyState)
    // Container strings replace the empty-state text only when present; null keeps the text the
    // layout already has.
    viewModel.aacStreamContainer.allCardsCompleted?.let {
        emptyResult.text.text = it
    }
    viewModel.aacStreamContainer.awaitingFirstCard?.let {
        emptyResultOnboarding.text.text = it
    }

    // Only this mode makes the action button visible; in other modes its visibility is left as the
    // layout sets it. Clicks pass the tapped view to the container's delegate.
    if (viewModel.aacStreamContainer.presentationStyle == PresentationMode.WITH_ACTION_BUTTON) {
        customAction.visibility = View.VISIBLE
        customAction.setColorFilter(getTextColor(TextColor.navigationAction), PorterDuff.Mode.SRC_IN)
        customAction.setOnClickListener { buttonView ->
            viewModel.aacStreamContainer.actionDelegate.invoke(buttonView)
        }
    }

    noInternetFirstLoad.action.text = tryAgainButtonTitle

    dropShadow.setColorFilter(getShadowColor(ShadowColor.navigation), PorterDuff.Mode.SRC_IN)
    // The navigation shadow blur value is used directly as the shadow view's layout height.
    dropShadow.layoutParams.height = getBlur(ShapeBlur.navigationShadow)

    progressBar.indeterminateDrawable.setColorFilter(getIconColor(IconColor.loadingSpinner), PorterDuff.Mode.SRC_IN)
}

/**
 * NoNewCards changes nothing beyond stopping the refresh spinner, so the current views stay as
 * they are.
 */
fun ActionCardFeedBinding.changeUIState(
    animationsEnabled: Boolean,
    state: CardFeedFragmentUIState,
    layout: SwipeRefreshLayout?,
    messageForState: String
) {
    hideSwipeRefresh(layout)
    // Both first-load errors replace the feed with the full error view, while errors after a swipe
    // keep the feed and show a banner with messageForState.
    when (state) {
        is CardFeedFragmentUIState.Loading -> displayLoading(animationsEnabled)
        is CardFeedFragmentUIState.NetworkError, is CardFeedFragmentUIState.DataError -> showFirstLoadError(messageForState)
        is CardFeedFragmentUIState.DataErrorOnSwipe, is CardFeedFragmentUIState.NetworkErrorOnSwipe -> showBanner(
            messageForState
        )
        is CardFeedFragmentUIState.EmptyFeed -> updateEmptyFeedVisibility(
            animationsEnabled,
            true,
            state.onBoardingEnabled
        )
        is CardFeedFragmentUIState.NonEmptyFeed -> {
            // With animations off the first call returns early, so only displayCardFeed acts: it
            // hides the spinner and error and shows the frame.
            updateEmptyFeedVisibility(animationsEnabled, false, state.onBoardingEnabled)
            displayCardFeed()
        }
        is CardFeedFragmentUIState.NoNewCards -> Unit
    }
}

/**
 * The frame becomes invisible, keeping its layout space, while the spinner is set gone and takes
 * none.
 */
fun ActionCardFeedBinding.showFirstLoadError(message: String) {
    progressBar.gone()
    noInternetFirstLoad.container.visible()
    noInternetFirstLoad.title.text = message
    frame.invisible()
}

fun ActionCardFeedBinding.hideSwipeRefresh(layout: SwipeRefreshLayout?) {
    layout?.isRefreshing = false
}

/**
 * With animations disabled the spinner is never shown and the current views are left unchanged.
 */
fun ActionCardFeedBinding.displayLoading(animationsEnabled: Boolean) {
    if (animationsEnabled.not()) return
    progressBar.visible()
    noInternetFirstLoad.container.invisible()
    emptyResult.container.invisible()
    emptyResultOnboarding.container.invisible()
    frame.invisible()
}

fun ActionCardFeedBinding.displayCardFeed() {
    progressBar.gone()
    noInternetFirstLoad.container.invisible()
    frame.visible()
}

fun ActionCardFeedBinding.showBanner(title: String) {
    progressBar.gone()
    noInternetFirstLoad.container.invisible()
    noInternetBanner.visible()
    noInternetBanner.setInfoText(title)
    // show is posted to the main dispatcher on the global scope, so it runs after this function
    // returns and is not tied to any view lifecycle.
    GlobalScope.launch(Dispatchers.Main) {
        noInternetBanner.show()
    }
}

fun ActionCardFeedBinding.updateEmptyFeedVisibility(
    animationsEnabled: Boolean,
    isEmptyFeed: Boolean,
    onBoardingEnabled: Boolean
) {
    // Returns before touching any view when animations are off. Example: isEmptyFeed true with
    // onBoardingEnabled false picks emptyResult.container; only the else branch hides both empty
    // containers.
    if (animationsEnabled.not()) return
    progressBar.invisible()
    noInternetFirstLoad.container.invisible()
    val visibleView = when {
        isEmptyFeed && onBoardingEnabled -> emptyResultOnboarding.container
        isEmptyFeed && onBoardingEnabled.not() -> emptyResult.container
        else -> {
            emptyResult.container.invisible()
            emptyResultOnboarding.container.invisible()
            frame
        }
    }
    visibleView.visible()
}

/**
 * Gone removes each chrome element from layout, and zero padding lets the list fill the view; the
 * card frame is left untouched.
 */
fun ActionCardFeedBinding.enableSingleCardView(feedRecyclerView: RecyclerView) {
    noInternetFirstLoad.root.gone()
    appBar.gone()
    dropShadow.gone()
    emptyResult.container.gone()
    emptyResultOnboarding.container.gone()
    noInternetBanner.gone()
    infoToast.gone()
    progressBar.gone()


    feedRecyclerView.setPadding(0, 0, 0, 0)
}

/**
 * Only the app bar and its shadow are removed; banners and state views keep their normal handling.
 */
fun ActionCardFeedBinding.enableMulticardViewWithoutHeader() {
    appBar.gone()
    dropShadow.gone()
}
