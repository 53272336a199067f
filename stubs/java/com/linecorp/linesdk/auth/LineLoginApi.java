// Stand-in for the LINE SDK's LineLoginApi: the login intent for the LINE app, and its answer read back.
package com.linecorp.linesdk.auth;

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

    /** Reads the answer intent alone: none (the user backed out) is CANCEL; user_id and access_token log in. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("login cancelled"));
        }
        String userId = data.getStringExtra("user_id");
        String token = data.getStringExtra("access_token");
        if (userId == null || token == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError("login failed: no user_id or access_token in the answer"));
        }
        LineAccessToken accessToken = new LineAccessToken(token);
        LineApiClient.currentAccessToken = accessToken;
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(userId), new LineCredential(accessToken), null);
    }
}
