package com.torradex.actioncards.feed.ui.common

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
        // setValue must run on the main thread and delivers at once. postValue works from any
        // thread, but several posts before the main thread runs keep only the last event.
        if (sync)
            _events.setValue(event)
        else
            _events.postValue(event)
    }
}
