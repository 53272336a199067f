/*
 * Captures a deep link delivered with the launching activity's intent and keeps it in private
 * shared preferences, so it can be read later through a static accessor. init must run first. It
 * stores the application context in the lazily created singleton and returns early if a link is
 * already saved. Otherwise it asks Firebase Dynamic Links to resolve the intent asynchronously.
 * Only a non-null, non-empty link is saved, so the first link stored stays in place on later
 * launches, and reads made before init return an empty string.
 */
package com.evraro.lib.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class PromotionHelper {

    /**
     * Created on the first instance() call and shared by init and the static getFirebaseLink.
     */
    static PromotionHelper _instance;
    static final String DB_NAME = "promotion";
    static final String SAVE_KEY = "firebase_link";
    static final String TAG = PromotionHelper.class.getName();

    PromotionHelper() {

    }

    public static PromotionHelper instance() {
        if(_instance == null)
            _instance = new PromotionHelper();
        return _instance;
    }

    /**
     * Application context set by init; while it is null, loadFirebaseLink logs an error and
     * returns "".
     */
    Context _cxt = null;

    public void init(Activity ctx) {
        _cxt = ctx.getApplicationContext();
        String link = loadFirebaseLink();
        // A stored link short-circuits the lookup, so no later link ever overwrites it.
        if(!link.isEmpty()) {
            Log.v(TAG, "已经有保存的 link " + link);
            return;
        }

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(ctx.getIntent())
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Log.v(TAG, "deepLink onSuccess");
                        // Null data means the intent carried no dynamic link, so nothing is
                        // stored.
                        if(pendingDynamicLinkData == null)
                            return;
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        Log.v(TAG, "deepLink " + deepLink.toString());
                        if(deepLink.toString().isEmpty())
                            return;

                        // Writes through the activity given to init rather than _cxt; both open
                        // the same preferences file by name, so loadFirebaseLink sees the value.
                        saveFirebaseLink(ctx, deepLink.toString());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "getDynamicLink:onFailure", e);
                    }
                });
    }

    void saveFirebaseLink(Context context, String link) {
        Log.v(TAG, "保存链接 " + link);
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SAVE_KEY, link);
        editor.apply();
    }


    /**
     * Returns "" both before init and when nothing has been saved yet, so callers cannot tell
     * these cases apart.
     */
    String loadFirebaseLink() {
        if(_cxt == null) {
            Log.e(TAG, "context hasn't been initialized yet");
            return "";
        }
        SharedPreferences sp = _cxt.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        return sp.getString(SAVE_KEY, "");
    }


    /**
     * Creates the singleton if needed but does not initialize it, so calling this before init
     * yields "".
     */
    public static String getFirebaseLink() {
        return instance().loadFirebaseLink();
    }
}
