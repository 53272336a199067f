// Stand-in for the Adjust SDK entry point: logs the start and each tracked event it would send.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    static final String TAG = "Adjust";
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "onCreate appToken=" + adjustConfig.appToken + " environment=" + adjustConfig.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        String appToken = config == null ? null : config.appToken;
        if (event.revenue == null) {
            Log.i(TAG, "trackEvent " + event.eventToken + " appToken=" + appToken);
        } else {
            Log.i(TAG, "trackEvent " + event.eventToken + " revenue=" + event.revenue + " " + event.currency + " appToken=" + appToken);
        }
    }
}
