// Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext (stubs/: only the members this app calls, plus host result delivery).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ReactApplicationContext extends ReactContext {
    /**
     * A listener added twice is called twice per result here, unlike React Native, which keeps
     * activity listeners in a set.
     */
    private final List<ActivityEventListener> activityEventListeners = new ArrayList<>();

    public ReactApplicationContext(Context context) {
        super(context);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        synchronized (activityEventListeners) {
            activityEventListeners.add(listener);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        List<ActivityEventListener> listeners;
        synchronized (activityEventListeners) {
            listeners = new ArrayList<>(activityEventListeners);
        }
        for (ActivityEventListener listener : listeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
