// Stand-in for the Cocos Analytics SDK's heartbeat event: names it a heartbeat, with the app's package.
package com.cocos.analytics.a;

import android.content.Context;

import java.util.Collections;

import org.json.JSONObject;

public class e extends c {
    public e(Context context) {
        super("heartbeat", new JSONObject(Collections.singletonMap("package", context.getPackageName())));
    }
}
