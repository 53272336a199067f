/*
 * Tests how EventManager gates, buffers and flushes events against the f store, with CAAgent and f
 * reset before every test. Uploads are read back from the CAUpload log tag. Because the flush runs
 * on another thread, waitFor polls a condition instead of checking once.
 */
package com.cocos.analytics.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.c;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {
    final Context app = RuntimeEnvironment.getApplication();
    final EventManager m = new EventManager();

    /**
     * Runs before each test so that agent init state and stored events don't carry over between
     * tests sharing the JVM.
     */
    @Before
    public void notInited() {
        CAAgent.reset();
        f.reset();
    }

    static String uploads() {
        return ShadowLog.getLogsForTag("CAUpload").toString();
    }

    static void waitFor(BooleanSupplier ok) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, then asserts once more, so a timeout fails
        // with the condition still false.
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(ok.getAsBoolean());
    }

    // Holding f's lock keeps the scheduler thread's flush waiting until every event is buffered,
    // so one upload holds them all.
    @Test
    public void addedEventsAreStoredAndUploaded() throws Exception {
        CAAgent.init(app);
        synchronized (f.class) {
            m.addEvent(new c("one", null));
            m.addEvent(new c("two", null));
        }
        waitFor(() -> !ShadowLog.getLogsForTag("CAUpload").isEmpty());
        String batch = ShadowLog.getLogsForTag("CAUpload").get(0).msg;
        assertTrue(batch, batch.contains("\"one\"") && batch.contains("\"two\""));
    }

    @Test
    public void heartbeatOnlyWhileStarted() throws Exception {
        CAAgent.init(app);
        synchronized (f.class) {
            // Of the three heartbeats only the middle one, sent between start and stop, may be
            // uploaded; counting splits on heartbeat checks that exactly one got through.
            EventManager.sendHeartbeat(m);
            m.startHeartbeat();
            EventManager.sendHeartbeat(m);
            m.stopHeartbeat();
            EventManager.sendHeartbeat(m);
        }
        waitFor(() -> uploads().contains("heartbeat"));
        assertEquals(uploads(), 1, uploads().split("heartbeat").length - 1);
    }

    // The store is open but the agent is not inited: only EventManager's own check keeps events out.
    @Test
    public void nothingWrittenBeforeInitAndDestroyWritesTheBuffer() throws Exception {
        CAAgent.init(app);
        f.a();
        CAAgent.reset();
        m.addEvent(new c("early", null));
        EventManager.checkAndUploadLog(m);
        assertEquals(0, f.c());
        assertEquals("[]", uploads());
        // destroy has to write the buffered event even though the agent is no longer inited, so
        // f.c() goes from 0 to 1.
        m.destroy();
        assertEquals(1, f.c());
    }
}
