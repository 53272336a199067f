/*
 * Wraps the Facebook AppEventsLogger in one lazily created shared instance that logs app events
 * and purchases. init must run first: it activates app event tracking for the Application, creates
 * the logger and sets _flagInited. Until then, postEvent and postRechargeEvent only log an error
 * and return. postEvent turns an id into an SDK event name through _id_2_evnt before logging it.
 */
package com.evraro.lib.fBook;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class FacebookEventsHelper {

    final static String TAG = FacebookEventsHelper.class.getSimpleName();
    private static FacebookEventsHelper _instance;

    AppEventsLogger _logger;

    boolean _flagInited = false;
    boolean _flagDebug = false;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FacebookEventsHelper instance() {
        if (_instance == null) {
            _instance = new FacebookEventsHelper();
        }

        return _instance;
    }

    /**
     * Holds a single mapping, from FacebookEventsIds.REGISTER to the SDK's completed-registration
     * event name; any other id reaches the fallback in getEventById.
     */
    final Map<String, String> _id_2_evnt = new HashMap<String, String>() {{
        put(FacebookEventsIds.REGISTER, AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
    }};


    void setupDebug() {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    public void init(Context context, Application app) {
        // _flagDebug starts false, so SDK debug logging for app events is turned on only if the
        // flag is set before init.
        if (_flagDebug) {
            setupDebug();
        }

        AppEventsLogger.activateApp(app);
        this._logger = AppEventsLogger.newLogger(context);
        this._flagInited = true;
    }

    public void postEvent(String id_fbEvent) {
        Log.i(TAG, String.format("postEvent %s", id_fbEvent));
        if (!this._flagInited) {
            Log.e(TAG, "postEvent: not inited");
            return;
        }
        this._logger.logEvent(this.getEventById(id_fbEvent));

    }

    /**
     * contentType is only logged. currency must be an ISO 4217 code, otherwise
     * Currency.getInstance throws. The float amount is sent as it prints, so 0.1f is sent as 0.1.
     */
    public void postRechargeEvent(float amount, String currency, String contentType) {
        Log.i(TAG, String.format("postRechargeEvent %s %s %s", amount, currency, contentType));
        if (!this._flagInited) {
            Log.e(TAG, "postRechargeEvent: not inited");
            return;
        }
        this._logger.
                logPurchase(
                        new BigDecimal(Float.toString(amount)),
                        Currency.getInstance(currency));
    }

    String getEventById(String id_fbEvent) {
        String event = this._id_2_evnt.get(id_fbEvent);
        // An unmapped id, for example "login", yields null here; it is logged and replaced by an
        // empty string, which postEvent still passes to logEvent.
        if (event == null) {
            Log.e(TAG, "getEventById: event is null");
            event = "";
        }
        return event;
    }


}
