// Stand-in for the Facebook SDK's ShareDialog: starts the Facebook app's share for result and reads its answer.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.List;

public class ShareDialog {
    static final String TAG = "ShareDialog";
    public static final int REQUEST_CODE = 64207;
    public static final String ACTION_SHARE = "com.facebook.katana.SHARE";

    /**
     * Only NATIVE exists here; the SDK's Mode also has AUTOMATIC, WEB and FEED.
     */
    public enum Mode {
        NATIVE
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("share failed: resultCode " + resultCode));
                }
            }
        });
    }

    public void show(ShareLinkContent content, Mode mode) {
        Log.i(TAG, "show link " + content.getContentUrl() + " mode " + mode);
        start(new Intent(ACTION_SHARE).putExtra("link", String.valueOf(content.getContentUrl())), mode);
    }

    public void show(SharePhotoContent content, Mode mode) {
        List<SharePhoto> photos = content.getPhotos();
        String[] urls = new String[photos.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = String.valueOf(photos.get(i).getImageUrl());
        }
        Log.i(TAG, "show photos " + String.join(",", urls) + " mode " + mode);
        start(new Intent(ACTION_SHARE).putExtra("photos", urls), mode);
    }

    private void start(Intent intent, Mode mode) {
        activity.startActivityForResult(intent.putExtra("mode", mode.name()), REQUEST_CODE);
    }
}
