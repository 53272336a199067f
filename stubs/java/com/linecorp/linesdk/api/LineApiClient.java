// Stand-in for the LINE SDK's LineApiClient: gives the token of the last login and logs out.
package com.linecorp.linesdk.api;

import android.util.Log;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineApiClient {
    static final String TAG = "LineApiClient";
    /** Where the SDK keeps the token of the last login; set by LineLoginApi. */
    public static LineAccessToken currentAccessToken;

    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        LineAccessToken token = currentAccessToken;
        return new LineApiResponse<>(token != null ? LineApiResponseCode.SUCCESS : LineApiResponseCode.INTERNAL_ERROR, token);
    }

    public LineApiResponse<?> logout() {
        LineAccessToken token = currentAccessToken;
        currentAccessToken = null;
        if (token == null) {
            return new LineApiResponse<>(LineApiResponseCode.INTERNAL_ERROR, null);
        }
        Log.i(TAG, "logout: revoke token " + token.getTokenString() + " channel " + channelId);
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, null);
    }
}
