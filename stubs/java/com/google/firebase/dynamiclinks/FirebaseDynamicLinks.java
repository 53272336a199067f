// Stand-in for Firebase Dynamic Links: resolves the link an app was opened with to the intent's
// data URI, or to null when the intent has none.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {
    static final String TAG = "FirebaseDynamicLinks";
    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) instance = new FirebaseDynamicLinks();
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        Log.i(TAG, "getDynamicLink " + data);
        Task<PendingDynamicLinkData> task = new Task<>();
        task.setResult(data == null ? null : new PendingDynamicLinkData(data));
        return task;
    }
}
