// Stand-in for the Cocos Analytics SDK's event: a name, its parameters and the time it was made, as JSON.
package com.cocos.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

public class c {
    private final JSONObject json = new JSONObject();

    public c(String name, JSONObject params) {
        try {
            json.put("name", name).put("time", System.currentTimeMillis());
            if (params != null) json.put("params", params);
        } catch (JSONException ex) {
            com.cocos.analytics.c.b.a(ex);
        }
    }

    public JSONObject b() { return json; }
}
