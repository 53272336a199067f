/*
 * Tests the login command (400), the token read (401), logout and the share command (402). A
 * "result" line stands for the activity result of the pending request, and the script's answer is
 * read from the newest "evalString" log entry. login() first logs out, then starts a login and
 * answers RESULT_OK (-1) with a user id and a token, so the later token read sees only this
 * login's value.
 */
package com.evraro.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineTest {
    static final String LOGOUT = "[\"com.evraro.app.AppActivity@logoutByLine\"]";
    AppHost host;

    /**
     * Throws if nothing was logged under the tag, since index -1 is out of range.
     */
    static String last(String tag) {
        List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag(tag);
        return l.get(l.size() - 1).msg;
    }

    void login() throws Exception {
        host = new AppHost().launch(null);
        host.run(LOGOUT);
        host.run("[400]");
        host.run("[\"result\", -1, {\"user_id\":\"u9\",\"access_token\":\"lt\"}]");
    }

    @Test
    public void loginAnswersUidAndToken() throws Exception {
        login();
        assertEquals("jp.naver.line.android.LOGIN", host.pendingResult.intent.getAction());
        // The key "linekUid" is what the host sends; the test matches it exactly.
        assertEquals("line_onLoginEvent(0,\"{\\\"linekUid\\\":\\\"u9\\\",\\\"lineToken\\\":\\\"lt\\\"}\")", last("evalString"));
        assertEquals("lt", host.run("[401]"));
    }

    @Test
    public void logoutClearsToken() throws Exception {
        login();
        host.run(LOGOUT);
        assertEquals("", host.run("[401]"));
    }

    @Test
    public void cancelErrorAndOtherRequestCodes() throws Exception {
        host = new AppHost().launch(null);
        host.run("[400]");
        // A result code of 0 (cancelled) answers 101.
        host.run("[\"result\", 0]");
        assertEquals("line_onLoginEvent(101,\"user cancel login\")", last("evalString"));
        host.run("[400]");
        // RESULT_OK with no user id or token answers 201.
        host.run("[\"result\", -1, {}]");
        assertTrue(last("evalString").startsWith("line_onLoginEvent(201,\"login failed"));
        host.run("[300]");
        host.run("[\"result\", -1, {\"user_id\":\"u9\",\"access_token\":\"lt\"}]");
        assertTrue(last("evalString").startsWith("facebook_onLoginEvent(0,"));
        // The result after [300] goes to the facebook handler, and the count of "line_" events
        // stays at 2. This shows a result is routed by the request that opened it.
        assertEquals(2, ShadowLog.getLogsForTag("evalString").stream().filter(i -> i.msg.startsWith("line_")).count());
    }

    @Test
    public void shareOpensLineViewOrLogsFailure() throws Exception {
        host = new AppHost().launch(null);
        host.run("[402, \"https://example.com/p?a=1&b=2\"]");
        Intent view = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The shared URL travels encoded in the VIEW intent's query; decoding it gives back the
        // text exactly, including "&".
        assertEquals("https://example.com/p?a=1&b=2", Uri.decode(view.getData().getEncodedQuery()));
        // With checkActivities(true), starting an intent that no activity can handle throws
        // ActivityNotFoundException, which the next share is expected to log.
        shadowOf(host.activity.getApplication()).checkActivities(true);
        host.run("[402, \"https://example.com/p\"]");
        assertTrue(last("com.evraro.lib.lineUtils.LineUtils").contains("ActivityNotFoundException"));
    }
}
