// Stand-in for the Cocos Analytics SDK's log: errors and debug lines to Android's log.
package com.cocos.analytics.c;

import android.util.Log;

public class b {
    private static final String TAG = "CocosAnalytics";

    public static void a(Throwable t) { Log.e(TAG, String.valueOf(t), t); }

    public static void b(String msg) { Log.e(TAG, msg); }

    public static void c(String msg) { Log.d(TAG, msg); }
}
