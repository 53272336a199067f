// Stand-in for the Cocos Analytics SDK's agent: holds the app context once init(Context) was called.
package com.cocos.analytics;

import android.content.Context;
import android.util.Log;

public class CAAgent {
    private static final CAAgent INSTANCE = new CAAgent();
    private volatile Context context;

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i("CocosAnalytics", "CAAgent init: " + context.getPackageName());
    }

    public static boolean isInited() { return INSTANCE.context != null; }

    public static CAAgent sharedInstance() { return INSTANCE; }

    public Context getContext() { return context; }

    /** Tests only: back to not inited. */
    public static void reset() { INSTANCE.context = null; }
}
