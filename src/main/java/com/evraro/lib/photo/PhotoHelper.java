/*
 * Serves photo requests from the scripts and from Java. openPhotos(json) and openCamera(json) read
 * a file name and make sure the needed permission is granted, asking if needed and waiting for
 * onRequestPermissionsResult_PhotoHelper. They then start the picker or camera.
 * onActivityResult_PhotoHelper copies or locates the image in the app's files folder and answers
 * the script event with its path or an error code. The callback forms of initPermission and
 * openPhotos report to a Java callback instead. Pending callbacks and the file name stay in fields
 * between a request and its result.
 */
package com.evraro.lib.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.evraro.app.AppActivity;
import com.evraro.lib.beans.NativeMethodErrorCode;
import com.evraro.lib.myTools.CallJsUtils;
import com.evraro.lib.myTools.io.IoUtils;
import com.evraro.lib.utils.Utils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo picker, camera and their runtime permissions. AppActivity hands every activity and
 * permission result here; only this class's request codes are acted on.
 */
public class PhotoHelper {

    static final String TAG = PhotoHelper.class.getSimpleName();

    /**
     * Script functions that receive (code, data) for the picker and camera flows.
     */
    static final String PHOTOS_EVENT = "photo_onOpenPhotosEvent";
    static final String CAMERA_EVENT = "photo_onOpenCameraEvent";

    //请求码 (FbDataBak 用 100, LineDataBak 用 202)
    static final int REQUEST_PERMISSIONS = 301;
    /**
     * Each flow has its own permission and activity request code, so a result is routed back to
     * the flow that asked for it.
     */
    static final int REQUEST_PERMISSIONS_PHOTOS = 302;
    static final int REQUEST_PERMISSIONS_CAMERA = 303;
    static final int REQUEST_PICK_CALLBACK = 311;
    static final int REQUEST_PICK = 312;
    static final int REQUEST_CAMERA = 313;

    /**
     * Asked together by initPermission; only the ones not yet granted go into the request.
     */
    static final String[] ALL_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private AppActivity activity;
    /**
     * Held from initPermission(callback) until the REQUEST_PERMISSIONS result; a second call
     * before then replaces it, and the first callback is never called.
     */
    private RequestPermissionsCallback permissionsCallback;
    private OpenPhotosCallback openPhotosCallback;
    //等待保存的文件名
    private String pendingName;

    public PhotoHelper(AppActivity activity) {
        this.activity = activity;
    }

    //返回未授予的权限
    String[] missingPermissions(String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing.toArray(new String[0]);
    }

    //没有的权限则申请, 返回 true 表示已全部授予
    boolean ensurePermissions(int requestCode, String... permissions) {
        String[] missing = missingPermissions(permissions);
        if (missing.length == 0) {
            return true;
        }
        Log.v(TAG, "ensurePermissions: 申请权限 " + requestCode);
        // Asking is asynchronous: the answer arrives later in
        // onRequestPermissionsResult_PhotoHelper under requestCode, which then resumes the flow.
        ActivityCompat.requestPermissions(activity, missing, requestCode);
        return false;
    }

    public void initPermission() {
        Log.v(TAG, "initPermission");
        // Dropping any earlier callback makes the coming REQUEST_PERMISSIONS result return without
        // calling anything.
        this.permissionsCallback = null;
        ensurePermissions(REQUEST_PERMISSIONS, ALL_PERMISSIONS);
    }

    public void initPermission(RequestPermissionsCallback callback) {
        Log.v(TAG, "initPermission: with callback");
        // Stored before asking so the asynchronous result can find it.
        this.permissionsCallback = callback;
        if (ensurePermissions(REQUEST_PERMISSIONS, ALL_PERMISSIONS)) {
            // All are granted already, so no result will come; the callback is cleared and called
            // right here.
            this.permissionsCallback = null;
            callback.onSuccess();
        }
    }

    public void openPhotos(OpenPhotosCallback callback) {
        Log.v(TAG, "openPhotos: with callback");
        this.openPhotosCallback = callback;
        // No permission check and no file name here; the picked uri goes to the callback as it is,
        // without copying.
        activity.startActivityForResult(pickIntent(), REQUEST_PICK_CALLBACK);
    }

    public void openPhotos(String jsonParams) {
        Log.v(TAG, "openPhotos: " + jsonParams);
        // pendingName is set here, before the permission request, so it is still in place when a
        // later grant resumes startPick.
        if (!readName(jsonParams, PHOTOS_EVENT, NativeMethodErrorCode.openPhotosError)) {
            return;
        }
        if (ensurePermissions(REQUEST_PERMISSIONS_PHOTOS, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startPick();
        }
    }

    public void openCamera(String jsonParams) {
        Log.v(TAG, "openCamera: " + jsonParams);
        if (!readName(jsonParams, CAMERA_EVENT, NativeMethodErrorCode.openCameraError)) {
            return;
        }
        // When the camera permission is missing, startCamera runs later from the permission result
        // instead.
        if (ensurePermissions(REQUEST_PERMISSIONS_CAMERA, Manifest.permission.CAMERA)) {
            startCamera();
        }
    }

    //从 json 参数中取文件名, 失败则回调脚本
    boolean readName(String jsonParams, String event, int errorCode) {
        try {
            // The name is a file name under the app's files folder: {"name":"a.jpg"} ends up at
            // <filesDir>/a.jpg. A missing name key throws and is answered below.
            this.pendingName = new JSONObject(jsonParams).getString("name");
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "readName: 参数错误", ex);
            CallJsUtils.onNativeCallScriptByMethodName(activity, event, errorCode, "bad params: " + ex.getMessage());
            return false;
        }
    }

    Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    File pendingFile() {
        // Photo and camera flows share pendingName, so a request started before an earlier one's
        // result changes the file that earlier result is written to or reported as.
        return new File(activity.getFilesDir(), pendingName);
    }

    void startPick() {
        Log.v(TAG, "startPick: 打开相册");
        activity.startActivityForResult(pickIntent(), REQUEST_PICK);
    }

    void startCamera() {
        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared for the app that covers the files folder, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, Utils.getPackageName(activity) + ".provider", pendingFile());
        Log.v(TAG, "startCamera: 打开相机 " + uri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes the full image straight to the uri; these flags let it write there
        // and read it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    boolean allGranted(int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as denied.
        if (grantResults.length == 0) {
            return false;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult_PhotoHelper(int requestCode,
                                                      @NonNull String[] permissions,
                                                      @NonNull int[] grantResults) {
        boolean granted = allGranted(grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            Log.v(TAG, "onRequestPermissionsResult_PhotoHelper: 权限结果 " + granted);
            RequestPermissionsCallback callback = this.permissionsCallback;
            // Cleared before it is called, so a callback that starts a new request does not have
            // its new callback cleared.
            this.permissionsCallback = null;
            if (callback == null) {
                return;
            }
            if (granted) {
                callback.onSuccess();
            } else {
                callback.onFail();
            }
        } else if (requestCode == REQUEST_PERMISSIONS_PHOTOS) {
            if (granted) {
                startPick();
            } else {
                Log.v(TAG, "onRequestPermissionsResult_PhotoHelper: 用户拒绝相册权限");
                CallJsUtils.onNativeCallScriptByMethodName(activity, PHOTOS_EVENT,
                        NativeMethodErrorCode.openPhotosError, "permission denied");
            }
        } else if (requestCode == REQUEST_PERMISSIONS_CAMERA) {
            if (granted) {
                startCamera();
            } else {
                Log.v(TAG, "onRequestPermissionsResult_PhotoHelper: 用户拒绝相机权限");
                CallJsUtils.onNativeCallScriptByMethodName(activity, CAMERA_EVENT,
                        NativeMethodErrorCode.openCameraError, "permission denied");
            }
        }
    }

    public void onActivityResult_PhotoHelper(int requestCode, int resultCode, Intent data) {
        boolean ok = resultCode == Activity.RESULT_OK;
        // data may be null; the camera branch does not use it.
        Uri uri = data == null ? null : data.getData();
        if (requestCode == REQUEST_PICK_CALLBACK) {
            Log.v(TAG, "onActivityResult_PhotoHelper: 相册回调 " + resultCode + " " + uri);
            OpenPhotosCallback callback = this.openPhotosCallback;
            // Cleared first, so each stored callback hears at most one result.
            this.openPhotosCallback = null;
            if (ok && uri != null) {
                callback.onSuccess(uri);
            } else {
                callback.onFail();
            }
        } else if (requestCode == REQUEST_PICK) {
            Log.v(TAG, "onActivityResult_PhotoHelper: 相册结果 " + resultCode + " " + uri);
            // A canceled pick, or one with no uri, answers openPhotosCancel with empty data.
            if (!ok || uri == null) {
                CallJsUtils.onNativeCallScriptByMethodName(activity, PHOTOS_EVENT,
                        NativeMethodErrorCode.openPhotosCancel, "");
                return;
            }
            File file = pendingFile();
            // The picked content is copied into pendingFile, replacing any file of that name; a
            // failed open or copy answers openPhotosError.
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                IoUtils.copy(in, out);
            } catch (Exception ex) {
                Log.e(TAG, "onActivityResult_PhotoHelper: 复制图片失败", ex);
                CallJsUtils.onNativeCallScriptByMethodName(activity, PHOTOS_EVENT,
                        NativeMethodErrorCode.openPhotosError, "copy failed: " + ex.getMessage());
                return;
            }
            CallJsUtils.onNativeCallScriptByMethodName(activity, PHOTOS_EVENT,
                    NativeMethodErrorCode.success, file.getAbsolutePath());
        } else if (requestCode == REQUEST_CAMERA) {
            Log.v(TAG, "onActivityResult_PhotoHelper: 相机结果 " + resultCode);
            // The camera app already wrote the image to pendingFile, so success only reports its
            // path; anything else answers openCameraCancel.
            if (ok) {
                CallJsUtils.onNativeCallScriptByMethodName(activity, CAMERA_EVENT,
                        NativeMethodErrorCode.success, pendingFile().getAbsolutePath());
            } else {
                CallJsUtils.onNativeCallScriptByMethodName(activity, CAMERA_EVENT,
                        NativeMethodErrorCode.openCameraCancel, "");
            }
        }
    }
}
