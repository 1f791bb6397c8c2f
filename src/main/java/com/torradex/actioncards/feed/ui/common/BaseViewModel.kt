package com.torradex.actioncards.feed.ui.common

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope as lifecycleViewModelScope
import com.torradex.actioncards.KoinScoped
import com.torradex.actioncards.feed.lib.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope

/**
 * Provides the capability to dispatch events.
 *
 * Subclasses dispatch a particular event by invoking `postEvent`; views observe them through [events].
 */
abstract class BaseViewModel <T : BaseEvent> : ViewModel(), KoinScoped {
    /**
     * Backing event that is submitted by subclasses
     */
    private val _events = SingleLiveEvent<T>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * All events are dispatched through this LiveData observable.
     */
    val events: LiveData<T>
        get() = _events

    /**
     * The coroutine scope bound to this view model.
     */
    val viewModelScope: CoroutineScope
        get() = lifecycleViewModelScope

    /**
     * Posts an event
     *
     * @param event The Event instance to post to views
     * @param sync True if the event shall be posted synchronously, otherwise false
     */
    protected fun postEvent(event: T, sync: Boolean = false) {
        // setValue must run on the main thread and delivers at once. Otherwise each event is handed
        // to the main thread in turn, so none replaces another that is still waiting.
        if (sync)
            _events.setValue(event)
        else
            mainHandler.post { _events.setValue(event) }
    }
}
