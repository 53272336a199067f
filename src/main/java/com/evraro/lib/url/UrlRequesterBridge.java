/*
 * Runs HTTP GET and POST requests for the scripts on a shared cached thread pool and reports each
 * outcome back through Utils.callbackResult. doGet and doPost only choose the method and pass
 * everything to request, which opens the connection, writes, reads and answers, all on a worker
 * thread. Each answer carries the caller's id as the session, so the script can match replies that
 * arrive in any order.
 */
package com.evraro.lib.url;

import android.util.Log;

import com.evraro.lib.myTools.io.IoUtils;
import com.evraro.lib.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP GET/POST for the scripts (bridge ids 1000, 1001), off the UI thread. Answers
 * onUrlRequestCallbackResult({"session": id, "result": {"code": status or -1, "data": body}}).
 */
public class UrlRequesterBridge {
    private static final String TAG = UrlRequesterBridge.class.getSimpleName();
    public static final String CALLBACK_NAME = "onUrlRequestCallbackResult";
    /**
     * A cached pool starts a new thread whenever no idle worker exists, so concurrent requests
     * never wait behind one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void doGet(String url, int id) {
        request(url, false, null, null, id);
    }

    /**
     * type is the Content-Type of data.
     */
    public static void doPost(String url, String data, String type, int id) {
        request(url, true, data, type, id);
    }

    private static void request(final String url, final boolean post, final String data, final String type, final int id) {
        Log.v(TAG, (post ? "POST " : "GET ") + url + " => id:" + id);
        executor.execute(() -> {
            // Stays -1 when the connection, the write or the status read throws, which lets the
            // script tell a transport failure from an HTTP status; body then stays empty.
            int code = -1;
            String body = "";
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                if (post) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", type);
                    try (OutputStream out = conn.getOutputStream()) {
                        // The body is always sent as UTF-8 bytes, whatever charset type names; a
                        // null data throws here, so the answer becomes code -1.
                        out.write(data.getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = conn.getResponseCode();
                // 4xx/5xx bodies come on the error stream.
                try (InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                    // getErrorStream can return null, for example when the server sent no body, so
                    // data stays empty in that case.
                    if (in != null) {
                        body = IoUtils.readAll(in);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "request failed: " + url, e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            Log.v(TAG, "answer id:" + id + " code:" + code);
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("code", code);
            result.put("data", body);
            Utils.callbackResult(CALLBACK_NAME, id, result);
        });
    }
}
