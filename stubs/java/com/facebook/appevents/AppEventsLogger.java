// Stand-in for the Facebook SDK's AppEventsLogger: logs the app events it would send.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    static final String TAG = "AppEventsLogger";

    private final String packageName;

    AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    /**
     * Only writes to the Android log; the SDK would queue the event for upload.
     */
    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent " + eventName + " app " + packageName);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "logPurchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode() + " app " + packageName);
    }
}
