/*
 * Hosts the Cocos2d-x game view and serves as a static bridge: public static methods, called from
 * script-side code as the log messages show, forward to Facebook, Line, Google Play billing,
 * photo, sharing and Firebase helpers through sContext and static helper fields. On a task-root
 * launch, onCreate opens SplashActivity and then builds those helpers; hideSplash later finishes
 * the splash on the UI thread. Activity and permission results are forwarded to the helpers that
 * need them, and the billing helper is resumed and destroyed with the activity.
 */
package com.evraro.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.evraro.lib.adjust.AdjustHelper;
import com.evraro.lib.asyncDownload.MyDownloadMananger;
import com.evraro.lib.asyncio.AsyncIo;
import com.evraro.lib.bridge.BridgeHelper;
import com.evraro.lib.fBook.FacebookEventsHelper;
import com.evraro.lib.fBook.FacebookUtils;
import com.evraro.lib.firebase.FireBaseAnalyticsHelper;
import com.evraro.lib.gPlay.GameBillingHelper;
import com.evraro.lib.lineUtils.LineUtils;
import com.evraro.lib.photo.PhotoHelper;
import com.evraro.lib.promotion.PromotionHelper;
import com.evraro.lib.sos.FbDataBak;
import com.evraro.lib.sos.LineDataBak;
import com.evraro.lib.utils.Tools;
import com.evraro.lib.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
	private static String TAG = "AppActivity";

	/**
	 * Set only in onCreate of a task-root instance; the static entry points below dereference it
	 * or a helper static set in the same call, so they must not run before that.
	 */
	static protected AppActivity sContext = null;

	CallbackManager callbackManager_facebook = null;

	static PhotoHelper photoHelper;

	static public String onBridge() {
		return BridgeHelper.loadBridgeMap();
	}

	static public void onCloseSplash() {
		sContext.hideSplash();
	}

	View mSplashView = null;

	boolean _hasShowSplash = false;

	public void showSplash() {
		Log.v(TAG, "timestamp showSplash: " + Utils.getTimeStampStr());

		final Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
	}

	public void hideSplash() {
		Log.v(TAG, "timestamp hideSplash: " + Utils.getTimeStampStr());

		// Posted with runOnUiThread so the splash is finished on the UI thread whichever thread
		// calls hideSplash or onCloseSplash.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.v(TAG, "admob manager init");

				SplashActivity.kill();

				if (mSplashView != null) {
					ViewGroup parent = (ViewGroup) mSplashView.getParent();
					parent.removeView(mSplashView);
					mSplashView = null;
				}
			}
		});

	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(final int requestCode,
			@NonNull final String[] permissions, @NonNull final int[] grantResults) {
		// Each permission result is passed to all three helpers in this order with the same
		// arguments; nothing here filters by request code.
		photoHelper.onRequestPermissionsResult_PhotoHelper(requestCode, permissions, grantResults);
		fbDataBak.onRequestPermissionsResult_FbDataBak(requestCode, permissions, grantResults);
		lineDataBak.onRequestPermissionsResult_LineDataBak(requestCode, permissions, grantResults);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A launch that is not the task root returns straight after super.onCreate, so it shows no
		// splash and leaves sContext and the helper statics as they were.
		if (!isTaskRoot()) {
			return;
		}

		// _hasShowSplash is an instance field starting false, so the splash opens once per created
		// instance.
		if (_hasShowSplash == false) {
			_hasShowSplash = true;

			showSplash();
		}
		sContext = this;

		initFacebook();
		initGameBillingHelper();

		photoHelper = new PhotoHelper(this);

		AsyncIo.init();
		MyDownloadMananger.getInstance();

		FireBaseAnalyticsHelper.getInstance().setAppActivity(this);
		PromotionHelper.instance().init(this);

		fbDataBak = new FbDataBak(this);
		lineDataBak = new LineDataBak(this);
		//初始化adjust上下文
		AdjustHelper.initContext(this);
	}

	public static AppActivity getContext() {
		return sContext;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The billing helper follows the activity lifecycle: it is resumed on every onResume and
		// destroyed before super.onDestroy.
		gameBillingHelper.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		gameBillingHelper.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every activity result goes to the Facebook callback manager, the photo helper and Line,
		// in that order, regardless of request code.
		callbackManager_facebook.onActivityResult(requestCode, resultCode, data);
		photoHelper.onActivityResult_PhotoHelper(requestCode, resultCode, data);

		//line的回调需要，必须写上
		LineUtils.getInstance().onLineActivityResult(sContext,requestCode, resultCode, data );
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 生命周期
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 1 Facebook 功能

	/**
	 * init Facebook
	 */
	private void initFacebook() {
		// Kept in a field so onActivityResult can forward results to it.
		callbackManager_facebook = FacebookUtils.createFacebookListener(this);

		FacebookEventsHelper.instance().init(this, getApplication());
	}

	/**
	 * 登录facebook
	 */
	public static void loginByFacebook() {
		// Facebook login, relogin and share calls pass sContext, so they need onCreate to have
		// run; logout and the token lookup do not use it.
		FacebookUtils.loginByFacebook(sContext);
	}

	/**
	 * 登出facebook
	 */
	public static void logoutByFacebook() {
		FacebookUtils.logoutByFacebook();
	}

	/**
	 * 获取facebook token
	 */
	public static String getFaceBookToken() {
		Log.v(TAG, "getFaceBookToken: 获取facebook 缓存token");
		return FacebookUtils.getFaceBookToken();
	}

	/**
	 * 重新登录Facebook
	 */
	public static void reLoginByFacebook() {
		FacebookUtils.reLoginByFacebook(sContext);
	}

	/**
	 * facebook图片分享
	 */
	public static void shareFromPhotos() {
		FacebookUtils.shareFromPhotos(sContext, photoHelper);
	}

	/**
	 * facebook分享本地图片
	 * 
	 */
	public static void shareFromImgPath(String imgPath) {
		FacebookUtils.shareFromImgPath(sContext, photoHelper, imgPath);
	}

	/**
	 * facebook分享文本
	 * 
	 * @param msgText
	 */
	public static void shareText(String msgText) {
		FacebookUtils.shareText(sContext, msgText);
	}


	// 2 google play 内购

	static GameBillingHelper gameBillingHelper;

	public void initGameBillingHelper() {
		// Stored in a static so the static billing methods below can reach it; it is replaced each
		// time an instance runs this from onCreate.
		gameBillingHelper = new GameBillingHelper(this);
	}

	/**
	 * 在商店查询商品
	 */
	public static void querySkuDetails(final String skuStr) {
		Log.v(TAG, "Request to query product information" + skuStr);
		gameBillingHelper.querySkuDetails(skuStr);
	}

	/**
	 * 购买商品
	 */
	public static void purchaseSku(final String sku, final String serviceOrderId) {
		Log.v(TAG, "Request for goods " + sku + "serviceOrderId:" + serviceOrderId);
		gameBillingHelper.purchaseSku(sku, serviceOrderId);
	}

	/**
	 * 查询在google play 未完成的购物订单
	 */
	public static void checkCachePurchaseToken() {
		Log.v(TAG, "Request to query google play cache order");
		gameBillingHelper.checkCachePurchaseToken();
	}

	/**
	 * 验证google play 缓存订单
	 */
	public static void verifyCachePurchaseToken(final String purchaseTokenInfoList) {
		Log.v(TAG, "js 请求验证google play缓存订单");
		gameBillingHelper.verifyCachePurchaseToken(purchaseTokenInfoList);
	}

	/**
	 * 完成没有完成的商品消耗
	 */
	public static void unFinishConsumeToken() {
		Log.v(TAG, "js 请求验证google play请求消耗未完成的订单");
		gameBillingHelper.unFinishConsume();
	}

	// 3 相册，拍照和分享

	/**
	 * 打开相机
	 */
	public static void openCamera(String jsonParams) {
		Log.v(TAG, "openCamera: js请求打开相机");

		// Camera, album and permission requests go to photoHelper, the same instance that receives
		// the permission and activity results above.
		photoHelper.openCamera(jsonParams);
	}

	/**
	 * 打开相册
	 */
	public static void openPhotos(String jsonParams) {
		Log.v(TAG, "openPhotos: js请求打开相机");
		photoHelper.openPhotos(jsonParams);
	}

	static FbDataBak fbDataBak;
	static LineDataBak lineDataBak;

	/**
	 * 申请权限
	 */
	public static void applyPermission() {
		Log.v(TAG, "openPhotos: js请求申请权限");

		photoHelper.initPermission();
	}

	/**
	 * intent 分享，暂无图片分享
	 */
	public void intentShare(final String text) {
		// Plain-text share through the system chooser; it is started via sContext rather than
		// this, so it uses the instance last set in onCreate.
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);

		// Get Content Intent
		Intent getContentIntent = Intent.createChooser(shareIntent, "Please select the application to share");

		// Start Activity
		sContext.startActivity(getContentIntent);
	}

	public static void systemShare(final String text) {
		Log.v(TAG, "share: js请求sysShare url:" + text);
		sContext.intentShare(text);
	}

	/**
	 * intent 分享新接口
	 */
	public void intentShareNew(final String msgText, final String imgPath, final String packageName) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Null, "", "null" and "undefined" all count as no image, so an empty script-side value
		// falls back to a text share carrying msgText.
		if(imgPath == null || imgPath.equals("") || imgPath.equals("null") || imgPath.equals("undefined")){
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, msgText);
		}else {
			File jpegFile = new File(imgPath);
			if(jpegFile.exists() && jpegFile.isFile()) {
				shareIntent.setType("image/*");
				// imgUri is only logged; the URI actually shared comes from FileProvider below.
				Uri imgUri = Uri.fromFile(jpegFile);
				Log.d(TAG, "imgPath:" + imgPath);
				Log.d(TAG, "imgUri:" + imgUri);
				{
					// The authority is the package name plus ".provider", e.g. package a.b gives
					// a.b.provider; it must match a provider the app declares or getUriForFile
					// throws.
					Uri contentUri = FileProvider.getUriForFile(this, Utils.getPackageName(this)+".provider", jpegFile);
					Log.d(TAG, "contentUri:" + contentUri);
					ArrayList<Uri> imageUris = new ArrayList<Uri>();
					imageUris.add(contentUri);
					// The single content URI is sent as a list extra with ACTION_SEND_MULTIPLE,
					// and msgText is not attached in this branch.
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris);
					shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
				}
			}
		}
		// A target package is applied only when it is given and installed; otherwise the chooser
		// lists every app that accepts the intent, as for "undefined" or an uninstalled package.
		if(packageName != null && !packageName.equals("") && !packageName.equals("null") && !packageName.equals("undefined")) {
			if(Tools.isPackageInstalled(packageName)) {
				shareIntent.setPackage(packageName);
			}
		}
		// Get Content Intent
		Intent getContentIntent = Intent.createChooser(shareIntent, "Please select the application to share");

		// Start Activity
		try {
			// A failure to start the chooser is logged and swallowed, so the caller gets no error.
			sContext.startActivity(getContentIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "sysShareText Exception:" + e.getMessage());
		}
	}

	public static void systemShareNew(final String msgText, final String imgPath, final String packageName) {
		Log.v(TAG, "share: sysShareNew msgText:" + msgText + " imgPath:" + imgPath + " packageName:" + packageName);
		// Static entry point that runs the instance method on sContext.
		sContext.intentShareNew(msgText, imgPath, packageName);
	}

	// 6 firebase

	public static void firebase_isOpen(final boolean isTrue) {
		// Firebase calls forward unchanged to the FireBaseAnalyticsHelper singleton, which
		// received this activity in onCreate.
		FireBaseAnalyticsHelper.getInstance().firebase_isOpen(isTrue);
	}

	public static void firebase_login(final String pfId, final String userId, final String areaId) {
		FireBaseAnalyticsHelper.getInstance().firebase_login(pfId, userId, areaId);
	}

	public static void firebase_regular(final String pfId, final String userId, final String areaId) {
		FireBaseAnalyticsHelper.getInstance().firebase_regular(pfId, userId, areaId);
	}

	public static void firebase_share(String userId, String type, String area) {
		FireBaseAnalyticsHelper.getInstance().firebase_share(userId, type, area);
	}

	public static void firebase_invite(final String userId, final String inviteId) {
		FireBaseAnalyticsHelper.getInstance().firebase_invite(userId, inviteId);
	}

	public static void firebase_purchase(final String currency, final String value,
										 final String itemId, final String orderId, final String gemCount) {
		// 不在此收集支付事件，由firebase自动收集
		Log.v(TAG,  "firebase_purchase: firebase自动收集");
	}

	// 7 line登录
	public static void loginByLine() {
		// Line login and logout pass sContext, so they need onCreate to have run.
		LineUtils.login(sContext);
	}

	public static void logoutByLine() {
		LineUtils.logOut(sContext);
	}

	public static String getLineToken() {
		return LineUtils.getLineToken(sContext);
	}

	public static void shareByLine(String url) {
		Log.v(TAG, "shareByLine" + url);
		LineUtils.shareByLine(sContext, url);
	}

}
