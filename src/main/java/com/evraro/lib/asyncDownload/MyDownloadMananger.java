/*
 * Runs HTTP downloads to files on background threads and reports each one's success to the scripts
 * by request id. download hands fetch to the shared executor. fetch needs a 2xx status before it
 * writes anything, then streams the body into a temp file in dst's folder and renames it onto dst.
 */
package com.evraro.lib.asyncDownload;

import android.util.Log;

import com.evraro.lib.myTools.io.IoUtils;
import com.evraro.lib.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads for the scripts (bridge id 800), off the UI thread. The body goes to a temp file
 * beside dst that is renamed onto dst only on success, so a failed download leaves no partial dst.
 * Answers onDownloadCallbackResult({"session": requestId, "result": true|false}).
 */
public class MyDownloadMananger {
    private static final String TAG = MyDownloadMananger.class.getSimpleName();
    public static final String CALLBACK_NAME = "onDownloadCallbackResult";
    private static MyDownloadMananger s_instance;
    /**
     * A cached pool can start a new thread per download, so downloads run in parallel and their
     * answers may arrive in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized MyDownloadMananger getInstance() {
        if (s_instance == null) {
            s_instance = new MyDownloadMananger();
        }
        return s_instance;
    }

    public static void download(final int requestId, final String url, final String dst) {
        Log.v(TAG, "download => sessionid:" + requestId + " " + url + " -> " + dst);
        getInstance().executor.execute(() -> Utils.callbackResult(CALLBACK_NAME, requestId, fetch(url, dst)));
    }

    static boolean fetch(String url, String dst) {
        // Absolute, so getParentFile is not null even for a bare name such as "a.zip".
        File target = new File(dst).getAbsoluteFile();
        File tmp = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            // Only 2xx passes; a 304 or 404 returns before any folder or temp file is made, so dst
            // is left as it was.
            if (code < 200 || code >= 300) {
                Log.w(TAG, "download failed, status " + code + ": " + url);
                return false;
            }
            target.getParentFile().mkdirs();
            // The random part of the name keeps two concurrent downloads to the same dst from
            // sharing a temp file.
            tmp = File.createTempFile(target.getName() + ".tmp", ".part", target.getParentFile()); // prefix needs 3+ chars
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                IoUtils.copy(in, out);
            }
            if (!tmp.renameTo(target)) {
                Log.w(TAG, "download failed, can't rename onto " + dst);
                tmp.delete();
                return false;
            }
            Log.v(TAG, "download done: " + dst);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "download failed: " + url, e);
            if (tmp != null) {
                tmp.delete();
            }
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
