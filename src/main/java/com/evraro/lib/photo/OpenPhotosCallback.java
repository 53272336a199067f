/*
 * Receives openPhotos' outcome: the picked image's uri, or a failure.
 */
package com.evraro.lib.photo;

import android.net.Uri;

public interface OpenPhotosCallback {
    void onSuccess(Uri uri);

    void onFail();
}
