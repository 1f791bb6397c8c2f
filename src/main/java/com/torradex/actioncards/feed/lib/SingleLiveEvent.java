package com.torradex.actioncards.feed.lib;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A lifecycle-aware observable that only delivers values set by an explicit call to
 * setValue() or call().
 * <p>
 * Note that only one observer is going to be notified of changes.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    public void call() {
        setValue(null);
    }

    public void observeOnce(LifecycleOwner owner, final Observer<T> observer) {

        if (hasActiveObservers()) {
            Logger.warn(SingleLiveEvent.class.getSimpleName() + ": Multiple observers registered but only one will be notified of changes.", "", "");
        }

        // Observe the internal MutableLiveData
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // Clearing the flag on first delivery means only the first wrapper to run sees
                // each value, even with several observers registered.
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        // The flag must be set before super.setValue, because that call dispatches to active
        // observers synchronously.
        mPending.set(true);
        super.setValue(t);
    }

}
