package com.cocos.analytics.b;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.c;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Inits the agent, adds two events, waits for the flush and prints what was uploaded. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        CAAgent.init(RuntimeEnvironment.getApplication());
        EventManager manager = new EventManager();
        manager.addEvent(new c("level_start", new JSONObject().put("level", 1)));
        manager.addEvent(new c("level_end", new JSONObject().put("level", 1).put("coins", 5)));
        // The flush runs on EventManager's scheduler thread; wait up to 5 s for the upload.
        List<ShadowLog.LogItem> uploads = ShadowLog.getLogsForTag("CAUpload");
        for (int i = 0; i < 100 && (uploads.isEmpty() || f.c() != 0); i++) {
            Thread.sleep(50);
            uploads = ShadowLog.getLogsForTag("CAUpload");
        }
        for (ShadowLog.LogItem upload : uploads) System.out.println("uploaded: " + upload.msg);
        System.out.println("store still holds: " + f.c());
        manager.destroy();
    }
}
