/*
 * Checks the Firebase bridge ids through AppHost: 200 returns the launch link, 201 turns analytics
 * on or off, and 202 to 206 send events. The events are read back from the FirebaseAnalytics log
 * tag.
 */
package com.evraro.app;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    @Test
    public void launchLinkIsKept() throws Exception {
        AppHost host = new AppHost().launch("https://example.page.link/abc");
        // The link is also saved under firebase_link in the promotion preferences, not only
        // returned.
        assertEquals("https://example.page.link/abc", host.run("[200]"));
        assertEquals("https://example.page.link/abc", host.activity
                .getSharedPreferences("promotion", Context.MODE_PRIVATE).getString("firebase_link", ""));
        host.activity // a new install: the kept link goes
                .getSharedPreferences("promotion", Context.MODE_PRIVATE).edit().clear().commit();
        // For a link carrying a link= parameter, the inner link is returned with its own query
        // kept and the apn= parameter dropped.
        assertEquals("https://example.org/invite?code=ZQ7731", new AppHost().launch(
                "https://example.page.link/?link=https://example.org/invite?code=ZQ7731&apn=com.evraro.app").run("[200]"));
    }

    @Test
    public void noLaunchLinkGivesEmpty() throws Exception {
        assertEquals("", new AppHost().launch(null).run("[200]"));
    }

    /** Runs the lines with analytics on and returns the events sent. */
    static List<String> sent(String... lines) throws Exception {
        AppHost host = new AppHost().launch(null);
        // Analytics is switched on first, so events are logged unless a line turns them off again.
        host.run("[201, true]");
        for (String line : lines) host.run(line);
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (i.msg.startsWith("logEvent ")) events.add(i.msg);
        }
        return events;
    }

    static void assertEvent(String line, String name) throws Exception {
        List<String> events = sent(line);
        // Exactly one event, in which item_id, group_id and content_type carry the three arguments
        // in order.
        assertEquals(1, events.size());
        String e = events.get(0);
        assertTrue(e, e.startsWith("logEvent " + name + " ") && e.contains(" item_id=a")
                && e.contains(" group_id=b") && e.contains(" content_type=c"));
    }

    @Test
    public void isOpenSwitchesEvents() throws Exception {
        // Only the middle 202, sent while 201 is true, may be logged.
        assertEquals(1, sent("[201, false]", "[202, \"a\", \"b\", \"c\"]", "[201, true]",
                "[202, \"a\", \"b\", \"c\"]", "[201, false]", "[202, \"a\", \"b\", \"c\"]").size());
    }

    @Test
    public void loginEvent() throws Exception {
        assertEvent("[202, \"a\", \"b\", \"c\"]", "login");
    }

    @Test
    public void signUpEvent() throws Exception {
        assertEvent("[203, \"a\", \"b\", \"c\"]", "sign_up");
    }

    @Test
    public void shareEvent() throws Exception {
        assertEvent("[204, \"a\", \"b\", \"c\"]", "share");
    }

    @Test
    public void inviteAndPurchaseSendNothing() throws Exception {
        // Invite and purchase calls must log no event, even with analytics on.
        assertEquals(List.of(), sent("[205, \"u\", \"i\"]", "[206, \"USD\", \"1\", \"g\", \"o\", \"5\"]"));
    }
}
