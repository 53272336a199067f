// Stand-in for the LINE SDK's LineLoginApi: the login intent for the LINE app, and its answer read back.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;

public class LineLoginApi {
    static final String TAG = "LineLoginApi";
    public static final String ACTION_LOGIN = "jp.naver.line.android.LOGIN";

    public static Intent getLoginIntent(Context context, String channelId) {
        Log.i(TAG, "getLoginIntent channel " + channelId + " app " + context.getPackageName());
        return new Intent(ACTION_LOGIN).putExtra("channel_id", channelId);
    }

    /** The SDK reads the answer intent alone; here the activity's resultCode comes with it. */
    public static LineLoginResult getLoginResultFromIntent(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("login cancelled"));
        }
        String userId = data == null ? null : data.getStringExtra("user_id");
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode != Activity.RESULT_OK || userId == null || token == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError("login failed: resultCode " + resultCode + ", user_id " + userId));
        }
        LineAccessToken accessToken = new LineAccessToken(token);
        LineApiClient.currentAccessToken = accessToken;
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(userId), new LineCredential(accessToken), null);
    }
}
