/*
 * Callback pair that reports whether a permissions request succeeded or failed.
 */
package com.evraro.lib.photo;

public interface RequestPermissionsCallback {
    void onSuccess();

    void onFail();
}
