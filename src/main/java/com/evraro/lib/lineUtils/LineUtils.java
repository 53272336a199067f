/*
 * Wraps the LINE SDK for an activity. login starts LINE's login screen for a result, and
 * onLineActivityResult turns that result into a line_onLoginEvent call to the scripts with a
 * success, cancel or error code. Token lookup, logout and sharing return without involving the
 * scripts. login and apiClient both read the channel id from the line_channel_id string resource.
 */
package com.evraro.lib.lineUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.evraro.app.AppActivity;
import com.evraro.app.R;
import com.evraro.lib.beans.LineTokenInfo;
import com.evraro.lib.beans.NativeMethodErrorCode;
import com.evraro.lib.beans.NativeMethodType;
import com.evraro.lib.myTools.CallJsUtils;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

/**
 * LINE login, token, logout and share. The login answer goes back to script as line_onLoginEvent.
 */
public class LineUtils {
    static String TAG = LineUtils.class.getName();

    /**
     * Tags the login request so onLineActivityResult can pick its result out of all activity
     * results the host forwards.
     */
    static final int REQUEST_CODE_LOGIN = 1024;

    private static LineUtils s_instance;

    public static LineUtils getInstance() {
        if (s_instance == null) {
            s_instance = new LineUtils();
        }
        return s_instance;
    }

    /**
     * A new client is built on each call; nothing is cached between getLineToken and logOut.
     */
    static LineApiClient apiClient(Activity activity) {
        return new LineApiClientBuilder(activity, activity.getString(R.string.line_channel_id)).build();
    }

    //登录
    public static void login(Activity activity) {
        Log.v(TAG, "login");
        Intent intent = LineLoginApi.getLoginIntent(activity, activity.getString(R.string.line_channel_id));
        // The result comes back through the activity's onActivityResult, which must pass it to
        // onLineActivityResult for the script to be answered.
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    // Results for other request codes are not LINE's and are left alone.
    public void onLineActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_LOGIN) {
            return;
        }
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        Log.v(TAG, "onLineActivityResult: " + result.getResponseCode());
        switch (result.getResponseCode()) {
            case SUCCESS:
                String userId = result.getLineProfile().getUserId();
                String token = result.getLineCredential().getAccessToken().getTokenString();
                // The activity must be an AppActivity here, or the cast throws ClassCastException.
                CallJsUtils.onNativeCallScript((AppActivity) activity, NativeMethodType.line_onLoginEvent,
                        NativeMethodErrorCode.success, new LineTokenInfo(userId, token).object2Jsonstr());
                break;
            case CANCEL:
                CallJsUtils.onNativeCallScript((AppActivity) activity, NativeMethodType.line_onLoginEvent,
                        NativeMethodErrorCode.lineCancel, "user cancel login");
                break;
            // Covers every response code besides SUCCESS and CANCEL, such as a network or server
            // error, and passes the SDK's error message as data.
            default:
                CallJsUtils.onNativeCallScript((AppActivity) activity, NativeMethodType.line_onLoginEvent,
                        NativeMethodErrorCode.lineUnknownError, result.getErrorData().getMessage());
        }
    }

    //获取token, 未登录返回 ""
    public static String getLineToken(Activity activity) {
        LineApiResponse<LineAccessToken> response = apiClient(activity).getCurrentAccessToken();
        return response.isSuccess() ? response.getResponseData().getTokenString() : "";
    }

    //退出登录
    public static void logOut(Activity activity) {
        LineApiResponse<?> response = apiClient(activity).logout();
        Log.v(TAG, "logOut: " + response.isSuccess());
    }

    //分享
    public static void shareByLine(Activity activity, String url) {
        // Uri.encode escapes the whole url, so its own ? and & stay inside the message text: "a
        // b&c" becomes "a%20b%26c".
        Uri uri = Uri.parse("https://line.me/R/msg/text/?" + Uri.encode(url));
        Log.v(TAG, "shareByLine: " + uri);
        try {
            // A failure to start, such as ActivityNotFoundException when no app handles the link,
            // is only logged; the scripts get no answer.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Log.e(TAG, "shareByLine: " + e);
        }
    }
}
