/*
 * Static helpers that read device and app facts or act on the device through the running
 * AppActivity. String results are either plain values or JSON built by Utils.map2json and
 * Utils.list2json. copyFile, isPackageInstalled and the zip comment read catch their failures and
 * log or return instead of throwing. Clipboard writes are posted to the UI thread; the other
 * helpers run on the calling thread.
 */
package com.evraro.lib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.evraro.app.AppActivity;
import com.evraro.lib.myTools.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Device tools behind bridge ids 10-19.
 */
public class Tools {
    static final String TAG = Tools.class.getSimpleName();

    public static String getDeviceLanguage() {
        // Gives a BCP 47 tag such as en-US, with script or variant parts when the default locale
        // has them.
        String lang = Locale.getDefault().toLanguageTag();
        Log.v(TAG, "getDeviceLanguage: " + lang);
        return lang;
    }

    public static void copyToClipboard(final String content) {
        final AppActivity activity = AppActivity.getContext();
        // Posted to the UI thread, so the method returns before the clip is actually set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("text", content));
                Log.v(TAG, "copyToClipboard: " + content);
            }
        });
    }

    public static void changedActivityOrientation(int orientation) {
        Log.v(TAG, "changedActivityOrientation: " + orientation);
        AppActivity.getContext().setRequestedOrientation(orientation);
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(AppActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceDetail() {
        // LinkedHashMap keeps this key order in the JSON; sdk is written as a number, the other
        // values as strings.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("release", Build.VERSION.RELEASE);
        map.put("sdk", Build.VERSION.SDK_INT);
        return Utils.map2json(map);
    }

    public static String getAppList() {
        List<String> names = new ArrayList<String>();
        // Flag 0 fetches no extra details; only the package names go into the JSON array, in the
        // order the package manager returns them.
        for (PackageInfo info : AppActivity.getContext().getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return Utils.list2json(names);
    }

    public static String getSdcardDir() {
        return IoUtils.getSdcardDir();
    }

    public static boolean isPackageInstalled(String pkg) {
        try {
            // Existence is tested by lookup alone: a thrown NameNotFoundException is the
            // not-installed answer.
            AppActivity.getContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v(TAG, "isPackageInstalled: not installed " + pkg);
            return false;
        }
    }

    /**
     * Copies the file at path file to the path dest, making the folders above dest.
     */
    public static void copyFile(String file, String dest) {
        File src = new File(file);
        if (!src.exists()) {
            Log.e(TAG, "copyFile: source missing " + file);
            return;
        }
        File to = new File(dest);
        // A bare file name has no parent, so nothing is created; the result of mkdirs is ignored,
        // and folders that can't be made show up as the FileOutputStream error logged below.
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        // An existing dest is overwritten; a failure part-way can leave a partial file at dest,
        // and the caller learns nothing because the method returns void.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(to)) {
            IoUtils.copy(in, out);
            Log.v(TAG, "copyFile: " + file + " -> " + dest);
        } catch (Exception e) {
            Log.e(TAG, "copyFile: " + file + " -> " + dest, e);
        }
    }

    /**
     * The comment of the app's own APK; "" when there is none or it can't be read.
     */
    public static String readPropertyInZipComment() {
        // sourceDir is the path of the installed base APK; the comment stored at the end of its
        // ZIP directory is returned as the property text.
        String apk = AppActivity.getContext().getApplicationInfo().sourceDir;
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment == null ? "" : comment;
        } catch (Exception e) {
            Log.e(TAG, "readPropertyInZipComment: " + apk, e);
            return "";
        }
    }
}
