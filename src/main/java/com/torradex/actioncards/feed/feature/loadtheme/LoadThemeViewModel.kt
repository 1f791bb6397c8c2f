/*
 * Loads a theme and reports it through LoadThemeEvent posts. A cached theme is posted at once and
 * then refreshed quietly in a separate coroutine. Without a cache, a visible fetch posts progress,
 * then success or a failure event. The last refresh outcome is kept in aacsdkResult, which
 * onLoadThemeError reads to pick the failure event, and onPause resets it.
 */
package com.torradex.actioncards.feed.feature.loadtheme

import androidx.lifecycle.viewModelScope
import com.torradex.actioncards.aacanalytics.NotificationEventTracker
import com.torradex.actioncards.repository.AacsdkRepository
import com.torradex.actioncards.feed.data.db.ThemeEntity
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.ui.common.BaseViewModel
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.services.model.OperationOutcome
import com.torradex.actioncards.services.model.ServiceResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class LoadThemeViewModel(
    val streamContainer: AACStreamContainer,
    private val aacsdkRepository: AacsdkRepository,
    private val miniAnalytics: NotificationEventTracker,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<LoadThemeEvent>() {

    /**
     * onLoadThemeError chooses its event from this field's result, so fetchTheme stores the
     * outcome before any error handling reads it.
     */
    internal var aacsdkResult: OperationOutcome = OperationOutcome.createOutcome()

    internal suspend fun getTheme() {
        try {
            val themeEntity = aacsdkRepository.loadCachedTheme() // theme already held by the repository, if any
            if (themeEntity != null) { // go ahead with that theme
                // NonCancellable replaces the scope's job, so the coroutine keeps running even if
                // viewModelScope is cancelled.
                viewModelScope.launch(dispatcher + NonCancellable) {
                    try {
                        themeEntity.theme?.let {
                            postEvent(LoadThemeEvent.ThemeLoadSuccess(ThemeManager(it)))
                        }
                        // With false there is no progress event and a failed refresh posts
                        // nothing, so the cached theme stays shown; an ErrorResult is still
                        // tracked.
                        fetchTheme(false)
                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }
            } else {
                // This runs in the caller's coroutine, so an exception here reaches the outer
                // catch and posts ThemeLoadError.
                fetchTheme(true)
            }
        } catch (ex: Exception) {
            Logger.error(ex)
            postEvent(LoadThemeEvent.ThemeLoadError)
        }
    }

    private suspend fun fetchTheme(shallTriggerEvents: Boolean) {
        if (shallTriggerEvents) {
            postEvent(LoadThemeEvent.ThemeLoadInProgress)
        }
        aacsdkResult = aacsdkRepository.getAndRefreshTheme()
        when (val aacResult = aacsdkResult.result) { // contains a themeEntity in case of success
            is ServiceResult.DataResult -> {
                // A value that is not a ThemeEntity, or one with a null theme, posts nothing.
                val themeEntity = aacResult.value as? ThemeEntity
                themeEntity?.let {
                    it.theme?.let {
                        postEvent(LoadThemeEvent.ThemeLoadSuccess(ThemeManager(it)))
                    }
                }
            }

            is ServiceResult.ErrorResult -> {
                aacResult.error?.let {
                    miniAnalytics.trackRequestFailure(it)
                }
                if (shallTriggerEvents) {
                    onLoadThemeError()
                }
            }

            else -> if (shallTriggerEvents) {
                onLoadThemeError()
            }
        }
    }

    fun onRetryClick() {
        viewModelScope.launch(dispatcher + NonCancellable) {
            getTheme()
        }
    }

    fun onResume() {
        viewModelScope.launch(dispatcher + NonCancellable) {
            getTheme()
        }
    }

    fun onPause() {
        aacsdkResult = OperationOutcome.createOutcome()
    }

    fun onLoadThemeError() {
        // An ErrorResult maps to ThemeLoadError and a StatusErrorResult to Offline; any other
        // result posts no event.
        when (aacsdkResult.result) {
            is ServiceResult.ErrorResult -> {
                postEvent(LoadThemeEvent.ThemeLoadError)
            }

            is ServiceResult.StatusErrorResult -> {
                postEvent(LoadThemeEvent.Offline)
            }

            else -> {

            }
        }
    }
}
