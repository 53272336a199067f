/*
 * Plays the script side of the Facebook bridge ids through AppHost. Tests check both the intents
 * the app starts and the script callbacks it evaluates, read from the newest evalString log entry.
 * login runs id 300 and returns the permissions its pending request asked for, so a test can then
 * answer it with a result line.
 */
package com.evraro.app;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    AppHost host;

    static String last(String tag) {
        List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag(tag);
        // Throws if nothing was logged under tag, so each caller needs at least one entry to
        // exist.
        return l.get(l.size() - 1).msg;
    }

    String[] login() throws Exception {
        host.run("[300]");
        return host.pendingResult.intent.getStringArrayExtra("permissions");
    }

    @Test
    public void loginGivesTokenAndReLoginAsksPublicProfile() throws Exception {
        host = new AppHost().launch(null);
        host.run("[301]");
        // After 301 the first login asks for no permissions; once a login has succeeded a new
        // login asks for public_profile, and 301 makes 302 return empty again.
        assertEquals(0, login().length);
        // -1 is RESULT_OK; the object becomes the user_id and access_token extras, which come back
        // as facebookUid and facebookToken.
        host.run("[\"result\", -1, {\"user_id\":\"u1\",\"access_token\":\"t1\"}]");
        assertEquals("facebook_onLoginEvent(0,\"{\\\"facebookUid\\\":\\\"u1\\\",\\\"facebookToken\\\":\\\"t1\\\"}\")", last("evalString"));
        assertEquals("t1", host.run("[302]"));
        assertEquals(Arrays.asList("public_profile"), Arrays.asList(login()));
        host.run("[301]");
        assertEquals("", host.run("[302]"));
    }

    @Test
    public void loginCancelAndError() throws Exception {
        host = new AppHost().launch(null);
        host.run("[301]");
        login();
        // 0 is RESULT_CANCELED and is reported as code 1; a RESULT_OK with no data is reported as
        // code 2 with a login failed message.
        host.run("[\"result\", 0]");
        assertEquals("facebook_onLoginEvent(1,\"用户取消登录\")", last("evalString"));
        login();
        host.run("[\"result\", -1]");
        assertTrue(last("evalString").startsWith("facebook_onLoginEvent(2,\"login failed"));
        assertEquals("", host.run("[302]"));
    }

    @Test
    public void shareTextAnswersEachOutcome() throws Exception {
        host = new AppHost().launch(null);
        host.run("[305, \"https://example.com/x\"]");
        assertEquals("https://example.com/x", host.pendingResult.intent.getStringExtra("link"));
        // Share outcomes: a cancel gives 1, code 5 gives 2 with the code in the text, and
        // RESULT_OK gives 0 with an empty message.
        host.run("[\"result\", 0]");
        assertEquals("facebook_share_content(1,\"user cancel share\")", last("evalString"));
        host.run("[\"result\", 5]");
        assertEquals("facebook_share_content(2,\"share failed: resultCode 5\")", last("evalString"));
        host.run("[\"result\", -1]");
        assertEquals("facebook_share_content(0,\"\")", last("evalString"));
    }

    @Test
    public void shareFromImgPathSharesTheFile() throws Exception {
        host = new AppHost().launch(null);
        host.run("[304, \"/x/my.png\"]");
        assertEquals("file:///x/my.png", host.pendingResult.intent.getStringArrayExtra("photos")[0]);
    }

    @Test
    public void shareFromPhotosSharesThePickedImage() throws Exception {
        host = new AppHost().launch(null);
        host.run("[303]");
        // Sharing from photos needs a permission answer first and then the picker's result, whose
        // URI becomes the photo in the next share request.
        host.run("[\"grant\"]");
        host.run("[\"result\", -1, \"file:///x/p.png\"]");
        assertEquals("file:///x/p.png", host.pendingResult.intent.getStringArrayExtra("photos")[0]);
        host.run("[\"result\", -1]");
        assertEquals("facebook_share_content(0,\"\")", last("evalString"));
    }

    @Test
    public void shareFromPhotosRefused() throws Exception {
        host = new AppHost().launch(null);
        host.run("[303]");
        host.run("[\"deny\"]");
        // A denied permission reports code 3; a cancelled pick, tested below, reports code 4.
        assertTrue(last("evalString").startsWith("facebook_share_content(3,"));
    }

    @Test
    public void shareFromPhotosPickCancelled() throws Exception {
        host = new AppHost().launch(null);
        host.run("[303]");
        host.run("[\"grant\"]");
        host.run("[\"result\", 0]");
        assertTrue(last("evalString").startsWith("facebook_share_content(4,"));
    }

    @Test
    public void postEventLogsRegistration() throws Exception {
        host = new AppHost().launch(null);
        host.run("[306, \"register\"]");
        assertTrue(last("AppEventsLogger").startsWith("logEvent fb_mobile_complete_registration "));
    }

    @Test
    public void postRechargeEventLogsPurchase() throws Exception {
        host = new AppHost().launch(null);
        host.run("[307, 0.99, \"USD\", \"gem\"]");
        // The amount is matched exactly as passed, 0.99 with a literal dot, followed by the
        // currency.
        assertTrue(last("AppEventsLogger").matches("logPurchase 0\\.99 USD .*"));
    }
}
