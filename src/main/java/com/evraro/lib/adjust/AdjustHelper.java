/*
 * Sends attribution events to the Adjust SDK through static state. initContext stores the
 * activity, and init then builds a production-environment config from it and starts the SDK. Only
 * after that do postEvent and postRechargeEvent reach Adjust.
 */
package com.evraro.lib.adjust;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

/**
 * Adjust attribution events. Post calls made before init log an error and return.
 */
public class AdjustHelper {

    static final String TAG = AdjustHelper.class.getSimpleName();

    /**
     * Must be set by initContext before init, since init passes it to AdjustConfig.
     */
    static Activity _context;
    static boolean _flagInited = false;

    public static void initContext(Activity activity) {
        _context = activity;
    }

    public static void init(String appToken) {
        Log.i(TAG, "init " + appToken);
        AdjustConfig config = new AdjustConfig(_context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.onCreate(config);
        _flagInited = true;
    }

    public static void postEvent(String eventToken) {
        Log.i(TAG, "postEvent " + eventToken);
        if (!_flagInited) {
            Log.e(TAG, "postEvent: not inited");
            return;
        }
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    public static void postRechargeEvent(String currency, float revenue, String eventToken, String amount) {
        Log.i(TAG, String.format("postRechargeEvent %s %s %s %s", currency, revenue, eventToken, amount));
        if (!_flagInited) {
            Log.e(TAG, "postRechargeEvent: not inited");
            return;
        }
        AdjustEvent event = new AdjustEvent(eventToken);
        // Going through the float's decimal text keeps the value the caller wrote: 9.99f widened
        // directly gives 9.989999771118164, while parsing "9.99" gives 9.99.
        event.setRevenue(Double.parseDouble(Float.toString(revenue)), currency);
        Adjust.trackEvent(event);
    }
}
