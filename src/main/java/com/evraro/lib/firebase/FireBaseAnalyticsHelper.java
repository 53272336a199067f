/*
 * Wraps a single shared FirebaseAnalytics instance behind an on/off flag. setAppActivity must run
 * first, because firebaseAnalytics stays null until then and firebase_isOpen and the event methods
 * call it. firebase_isOpen sets both the local flag and the SDK's collection setting. Every event
 * method checks the flag first and only logs while it is false. The login, sign-up and share
 * methods each send a Bundle with item_id, content_type and group_id under the events "login",
 * "sign_up" and "share". The invite and both purchase methods only log.
 */
package com.evraro.lib.firebase;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evraro.app.AppActivity;

public class FireBaseAnalyticsHelper {
    private static final String TAG = FireBaseAnalyticsHelper.class.getCanonicalName();


    /**
     * Created on the first getInstance call and returned by every later call, so the flag and
     * activity set through it are shared by all callers.
     */
    static FireBaseAnalyticsHelper s_Helper;
    /**
     * Starts false, so every event is dropped until firebase_isOpen(true) is called.
     */
    boolean isOpen = false;
    AppActivity appActivity = null;


    FirebaseAnalytics firebaseAnalytics = null;

    private FireBaseAnalyticsHelper() {
    }

    public static FireBaseAnalyticsHelper getInstance() {
        if (s_Helper == null) {
            s_Helper = new FireBaseAnalyticsHelper();
        }
        return s_Helper;
    }

    public void setAppActivity(AppActivity appActivity) {
        this.appActivity = appActivity;

        // Any firebase_isOpen or event call made before this line dereferences a null
        // firebaseAnalytics.
        firebaseAnalytics = FirebaseAnalytics.getInstance(appActivity);
    }

    /**
     * 用户是否开启firebase统计
     *
     * @param _isopen
     */
    public void firebase_isOpen(boolean _isopen) {

        Log.v(TAG, "firebase_isOpen: 是否开启firebase sdk => " + _isopen);


        // The flag and the SDK collection setting are updated together, so the local gate matches
        // what Firebase collects.
        isOpen = _isopen;
        firebaseAnalytics.setAnalyticsCollectionEnabled(_isopen);
    }

    /**
     * 登陆
     *
     * @param item_id
     * @param group_id
     * @param content_type
     */
    public void firebase_login(String item_id, String group_id, String content_type) {

        if (!this.isOpen) {
            Log.v(TAG, "firebase_login关闭了");
            return;
        }

        Log.v(TAG, "firebase_login: ");
        Bundle bundleLogin = new Bundle();

        bundleLogin.putString("item_id", item_id);
        bundleLogin.putString("content_type", content_type);
        bundleLogin.putString("group_id", group_id);

        // The caller's three strings are sent as-is under the standard login event. A null
        // argument is stored as a null Bundle value.
        firebaseAnalytics.logEvent("login", bundleLogin);
    }

    /**
     * 新用户注册
     *
     * @param item_id
     * @param group_id
     * @param content_type
     */
    public void firebase_regular(String item_id, String group_id, String content_type) {

        if (!this.isOpen) {
            Log.v(TAG, "firebase_regular关闭了");
            return;
        }

        Log.v(TAG, "firebase_regular关闭了: ");
        Bundle bundleSignup = new Bundle();
        bundleSignup.putString("item_id", item_id);
        bundleSignup.putString("content_type", content_type);
        bundleSignup.putString("group_id", group_id);

        firebaseAnalytics.logEvent("sign_up", bundleSignup);
    }

    /**
     * [firebase]分享
     *
     * @param item_id
     * @param group_id
     * @param content_type
     */
    public void firebase_share(String item_id, String group_id, String content_type) {

        if (!this.isOpen) {
            Log.v(TAG, "firebase_share关闭了");
            return;
        }

        Bundle bundleShare = new Bundle();

        bundleShare.putString("item_id", item_id);
        bundleShare.putString("content_type", content_type);
        bundleShare.putString("group_id", group_id);

        firebaseAnalytics.logEvent("share", bundleShare);

    }

    /**
     * [firebase]邀请用户
     *
     * @param content_type
     * @param group_id
     */
    public void firebase_invite(String content_type, String group_id) {

        if (!this.isOpen) {
            Log.v(TAG, "firebase_invite关闭了");
            return;
        }
        // Nothing is sent to Firebase even when collection is on. The call only writes an info
        // log.
        Log.i(TAG, "firebase_invite: 没有对应的事件");
    }


    /**
     * [firebase]内支付
     *
     * @param item_id
     * @param group_id
     * @param content_type
     * @param currency
     * @param value
     */

    public void firebase_purchase(String item_id, String group_id, String content_type, String currency, String value) {

        if (!this.isOpen) {
            Log.v(TAG, "af_sdk关闭了: af_purchase");
            return;
        }
        // The value is only logged. Currency, item and group are not used and no purchase event is
        // sent.
        Log.v(TAG, "firebase_purchase: " + value);


    }

    public void firebase_iap_purchase(Purchase purchase, SkuDetails skuDetails, String type) {
        if (!this.isOpen) {
            Log.v(TAG, "af_sdk关闭了: af_iap_purchase");
            return;
        }
        // No Firebase event is sent for the Purchase, SkuDetails or type. The method only logs.
        Log.v(TAG, "firebase_purchase: 自动收集的内容无需处理");
    }
}
