// Stand-in for Firebase Analytics: logs each event and its params while collection is on and
// drops it while off.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * getInstance ignores its context argument, and logEvent writes only to Logcat, where Firebase
 * would send events.
 */
public class FirebaseAnalytics {
    static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i(TAG, "setAnalyticsCollectionEnabled " + enabled);
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) sb.append(' ').append(key).append('=').append(params.get(key));
        }
        if (collectionEnabled) Log.i(TAG, "logEvent " + name + sb);
        else Log.v(TAG, "logEvent dropped (collection off) " + name + sb);
    }
}
