/*
 * Tests the backup commands: 1301 writes and 1300 reads under "fbdata", while 1303 and 1302 do the
 * same under "linedata" in external storage. Each command is gated by a permission answer and
 * replies with result and session. roundTrip writes a small JSON object, checks that the stored
 * file neither shows it in plain text nor decodes to more than 16 bytes, then reads it back.
 */
package com.evraro.lib.sos;

import static org.junit.Assert.*;

import android.os.Environment;
import android.util.Base64;

import com.evraro.app.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DataBakTest {
    static void said(String cb, int session, String result) {
        String s = cb + "({\"result\":" + result + ",\"session\":" + session + "})";
        // The whole message must match, so the key order (result, then session) matters.
        assertTrue(s, ShadowLog.getLogsForTag("evalString").stream().anyMatch(i -> i.msg.equals(s)));
    }

    static File data(String dir) {
        return new File(Environment.getExternalStorageDirectory(), dir + "/0f1I.data");
    }

    void roundTrip(int write, int read, String dir, String cb) throws Exception {
        AppHost host = new AppHost().launch(null);
        host.run("[" + write + ", 1, \"{\\\"coins\\\":5}\"]");
        host.run("[\"grant\"]");
        // The write only answers after the permission is granted.
        said(cb, 1, "true");
        String text = new String(Files.readAllBytes(data(dir).toPath()));
        assertFalse(text.contains("coins"));
        // The stored text is Base64 that decodes to 16 bytes, although the JSON text itself is 11
        // characters long.
        assertEquals(16, Base64.decode(text, 0).length);
        host.run("[" + read + ", 2]");
        // The read answer has single quotes where the stored JSON had double quotes.
        said(cb, 2, "\"{'coins':5}\"");
    }

    @Test
    public void fbWriteThenRead() throws Exception {
        roundTrip(1301, 1300, "fbdata", "onFbDataBakCallbackResult");
    }

    @Test
    public void lineWriteThenRead() throws Exception {
        roundTrip(1303, 1302, "linedata", "onLineDataBakCallbackResult");
    }

    @Test
    public void readWithoutBackupAnswersEmpty() throws Exception {
        AppHost host = new AppHost().launch(null);
        // One grant serves both reads here; with no backup file, each answers an empty string.
        host.run("[1300, 5]");
        host.run("[\"grant\"]");
        host.run("[1302, 6]");
        said("onFbDataBakCallbackResult", 5, "\"\"");
        said("onLineDataBakCallbackResult", 6, "\"\"");
    }

    @Test
    public void refusedPermissionWritesNothing() throws Exception {
        AppHost host = new AppHost().launch(null);
        host.run("[1301, 1, \"{}\"]");
        host.run("[\"deny\"]");
        // A denied write answers false and creates no file; a denied read answers an empty string.
        said("onFbDataBakCallbackResult", 1, "false");
        assertFalse(data("fbdata").exists());
        host.run("[1300, 2]");
        host.run("[\"deny\"]");
        said("onFbDataBakCallbackResult", 2, "\"\"");
        host.run("[1303, 3, \"{}\"]");
        host.run("[\"deny\"]");
        said("onLineDataBakCallbackResult", 3, "false");
        assertFalse(data("linedata").exists());
    }
}
