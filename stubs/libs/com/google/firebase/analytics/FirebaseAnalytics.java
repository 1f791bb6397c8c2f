// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics (stubs/: one per process; logEvent records into loggedEventNames/loggedEventParams).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final List<String> loggedEventNames = new ArrayList<>();
    public final List<Bundle> loggedEventParams = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only records the name and params in memory; nothing is sent to Analytics.
     */
    public synchronized void logEvent(String name, Bundle params) {
        loggedEventNames.add(name);
        loggedEventParams.add(params);
    }
}
