// Stand-in for Firebase Dynamic Links: resolves the link an app was opened with to its deep link,
// the `link` parameter of a long dynamic link; a short link (which only Firebase's servers could
// expand) stays the intent's data URI itself, and no data URI resolves to null.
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
        String link = data != null && data.isHierarchical() ? data.getQueryParameter("link") : null;
        Log.i(TAG, "getDynamicLink " + data);
        Task<PendingDynamicLinkData> task = new Task<>();
        task.setResult(data == null ? null : new PendingDynamicLinkData(link == null ? data : Uri.parse(link)));
        return task;
    }
}
