/*
 * Connects Facebook login and sharing to the script side of the app and reports each outcome back
 * through CallJsUtils. createFacebookListener registers a share callback and a login callback on
 * one CallbackManager, which the caller keeps; the SDK runs these callbacks only when that manager
 * receives the activity's results. Share outcomes go to the script method facebook_share_content
 * with codes 0 success, 1 cancel, 2 error, 3 permission refused and 4 photo pick failed. Login
 * outcomes go out as facebook_onLoginEvent. The other static methods read the token or start a
 * login, logout or share flow.
 */
package com.evraro.lib.fBook;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.evraro.app.AppActivity;
import com.evraro.lib.beans.FaceBookTokenInfo;
import com.evraro.lib.beans.NativeMethodErrorCode;
import com.evraro.lib.beans.NativeMethodType;
import com.evraro.lib.myTools.CallJsUtils;
import com.evraro.lib.photo.OpenPhotosCallback;
import com.evraro.lib.photo.PhotoHelper;
import com.evraro.lib.photo.RequestPermissionsCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FacebookUtils {
    /**
     * Script-side method name used for every share outcome, including the permission and
     * photo-picker failures reported by shareFromPhotos.
     */
    static final String facebook_share_callback_name = "facebook_share_content";

    static String TAG = "com.evraro.lib.fBook.FacebookUtils";

    /**
     * The returned manager carries both registrations, so if the activity does not keep it and
     * forward its results to it, no share or login result reaches the script side.
     */
    public static CallbackManager createFacebookListener(final AppActivity activity) {
        CallbackManager callbackManager = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.v(TAG, "Facebook Share onSuccess");
                        // Success sends code 0 with an empty message; cancel and error below send
                        // 1 and 2, and the error case passes the exception's text.
                        CallJsUtils.onNativeCallScriptByMethodName(activity, facebook_share_callback_name, 0, "");
                    }

                    @Override
                    public void onCancel() {
                        Log.v(TAG, "Facebook Share onCancel");
                        CallJsUtils.onNativeCallScriptByMethodName(activity, facebook_share_callback_name, 1, "user cancel share");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.v(TAG, "Facebook Share onError" + error);
                        CallJsUtils.onNativeCallScriptByMethodName(activity, facebook_share_callback_name, 2, error.toString());
                    }
                });

        // login results go back to script module 1: 0 success, 1 cancel, 2 error
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The uid and token from the granted access token are packed into
                        // FaceBookTokenInfo and sent as its JSON string together with the success
                        // code.
                        AccessToken accessToken = loginResult.getAccessToken();
                        String uid = accessToken.getUserId();
                        String token = accessToken.getToken();
                        Log.v(TAG, "onSuccess: " + "uid:" + uid);

                        FaceBookTokenInfo faceBookTokenInfo = new FaceBookTokenInfo(uid, token);
                        String result = faceBookTokenInfo.object2Jsonstr();

                        CallJsUtils.onNativeCallScript(activity, NativeMethodType.facebook_onLoginEvent, NativeMethodErrorCode.success, result);
                    }

                    @Override
                    public void onCancel() {
                        Log.v(TAG, "onCancel");
                        CallJsUtils.onNativeCallScript(activity, NativeMethodType.facebook_onLoginEvent, NativeMethodErrorCode.facebookCancel, "用户取消登录");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.v(TAG, "onError");
                        CallJsUtils.onNativeCallScript(activity, NativeMethodType.facebook_onLoginEvent, NativeMethodErrorCode.facebookUnknownError, error.getMessage());
                    }
                });

        return callbackManager;
    }

    //登录
    public static void loginByFacebook(Activity activity) {
        // getFaceBookToken returns "" both when there is no token and when it has expired, so a
        // non-empty value means a still-valid session and takes the reLoginByFacebook path;
        // otherwise a fresh login starts with an empty permission list.
        String token = getFaceBookToken();
        if (!token.equals("")) {
            reLoginByFacebook(activity);
        } else {
            LoginManager loginManager = LoginManager.getInstance();
            List<String> list = Collections.emptyList();
            Log.v(TAG, "loginByFacebook");
            loginManager.logIn(activity, list);
        }
    }

    //退出登录
    public static void logoutByFacebook() {
        // A missing token is only logged, and logOut still runs in that case.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            Log.v(TAG, "accessToken: null:");
        }
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logOut();
    }

    //获取facebook的token
    public static String getFaceBookToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Log.v(TAG, "getFaceBookToken: accessToken:" + accessToken);

        //未过期
        if (accessToken != null && !accessToken.isExpired()) {
            return accessToken.getToken();
        }
        return "";
    }

    //使用之前的token登录
    public static void reLoginByFacebook(Activity activity) {

        // Requests only public_profile; the result arrives through the login callback registered
        // in createFacebookListener, not through a return value.
        LoginManager.getInstance().logInWithReadPermissions(
                activity,
                Arrays.asList("public_profile")
        );

    }

    //分享文本
    public static void shareText(Activity activity, String text) {
        Log.v(TAG, "shareText: " + text);
        // The whole text is parsed as a URI and set as the link's content URL, so what the share
        // shows depends on the text being a URL.
        Uri uri = Uri.parse(text);
        Log.v(TAG, "shareText: uri - " + uri.toString());
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(uri).build();
        ShareDialog shareDialog = new ShareDialog(activity);
        // NATIVE mode asks for the installed Facebook app's share dialog rather than a web dialog.
        shareDialog.show(content, ShareDialog.Mode.NATIVE);
        Log.v(TAG, "Facebook分享文本:" + uri.toString());
    }

    public static void shareFromImgPath(Activity activity, PhotoHelper photoHelper, String imgPath) {
        Log.v(TAG, "shareFromPhotos: " + imgPath);
        Uri uri = Uri.parse("file://" + imgPath);
        Log.v(TAG, "shareFromPhotos: uri - " + uri.toString());
        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(uri)
                .setUserGenerated(false)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.show(content, ShareDialog.Mode.NATIVE);
        Log.v(TAG, "Facebook分享图片:" + uri.toString());
    }

    //分享图片
    public static void shareFromPhotos(Activity activity, PhotoHelper photoHelper) {
        Log.v(TAG, "shareFromPhotos: ");
        // Works in two steps: the photo permission request comes first, and the picker opens only
        // after it succeeds; the picked Uri is then shared as a user-generated photo.
        photoHelper.initPermission(
                new RequestPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        Log.v(TAG, "onSuccess: 请求相册权限成功");

                        photoHelper.openPhotos(
                                new OpenPhotosCallback() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        Log.v(TAG, "onSuccess: 打开相册成功" + uri.toString());

                                        SharePhoto photo = new SharePhoto.Builder()
                                                .setImageUrl(uri)
                                                .setUserGenerated(true)
                                                .build();
                                        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                                        ShareDialog shareDialog = new ShareDialog(activity);
                                        shareDialog.show(content, ShareDialog.Mode.NATIVE);
                                        Log.v(TAG, "Facebook分享图片:" + uri.toString());
                                    }

                                    @Override
                                    public void onFail() {
                                        Log.v(TAG, "onFail 打开相册失败了");
                                        // Both failure paths cast activity to AppActivity, so
                                        // callers must pass an AppActivity or the cast throws; a
                                        // picker failure reports code 4.
                                        CallJsUtils.onNativeCallScriptByMethodName(
                                                (AppActivity) activity,
                                                facebook_share_callback_name,
                                                4,
                                                "打开相册失败了");
                                    }
                                });
                    }

                    @Override
                    public void onFail() {
                        Log.v(TAG, "onFail: 请求相册权限失败了");
                        // A refused permission reports code 3, and the picker never opens.
                        CallJsUtils.onNativeCallScriptByMethodName(
                                (AppActivity) activity,
                                facebook_share_callback_name,
                                3,
                                "请求相册权限失败");
                    }
                }
        );
    }
}
