// Stand-in for the Cocos Analytics SDK's upload task: logs each batch of stored events it would send, then deletes it.
package com.cocos.analytics.b;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class d implements Runnable {
    public d(EventManager manager) { }

    @Override
    public void run() {
        try {
            for (Map<Long, byte[]> batch = f.d(100); !batch.isEmpty(); batch = f.d(100)) {
                JSONArray events = new JSONArray();
                for (byte[] value : batch.values()) events.put(toJson(value));
                Log.i("CAUpload", events.toString());
                if (f.e(batch.keySet()) == 0) break;
            }
        } catch (Throwable t) {
            com.cocos.analytics.c.b.a(t);
        }
    }

    private static Object toJson(byte[] value) {
        if (value == null) return JSONObject.NULL;
        String text = new String(value, StandardCharsets.UTF_8);
        try {
            return new JSONObject(text);
        } catch (JSONException ex) {
            return text;
        }
    }
}
