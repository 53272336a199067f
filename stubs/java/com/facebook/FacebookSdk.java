// Stand-in for the Facebook SDK's FacebookSdk settings: logs the debug flag and logging behaviours it is given.
package com.facebook;

import android.util.Log;

public class FacebookSdk {
    static final String TAG = "FacebookSdk";

    public static void setIsDebugEnabled(boolean enabled) {
        Log.i(TAG, "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.i(TAG, "addLoggingBehavior " + behavior);
    }
}
