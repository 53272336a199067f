/*
 * Tests the photo-pick (20) and camera (21) commands, the 303 share flow and applyPermission, and
 * the system share commands 22 and 23. Each flow is driven in order: the command, then "grant" or
 * "deny" for the permission prompt, then a "result" line for the activity result. The script's
 * answer is read from the newest "evalString" entry, and started intents from host.started.
 */
package com.evraro.app;

import static org.junit.Assert.*;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoShareTest {
    static String last() {
        List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("evalString");
        return l.get(l.size() - 1).msg;
    }

    /**
     * The bytes only need to be copied intact and compared, so a few fixed bytes stand in for the
     * image.
     */
    static File image() throws Exception {
        File f = File.createTempFile("img", ".png");
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 7});
        return f;
    }

    AppHost pickOrShoot(String id, String name, String action, String event) throws Exception {
        AppHost host = new AppHost().launch(null);
        File img = image();
        host.run("[" + id + ", {\"name\":\"" + name + "\"}]");
        host.run("[\"grant\"]");
        // This is checked after the grant, so the pick or capture intent is expected to be pending
        // only once permission is granted.
        assertEquals(action, host.pendingResult.intent.getAction());
        host.run("[\"result\", -1, \"file://" + img + "\"]");
        File saved = new File(host.activity.getFilesDir(), name);
        assertEquals(event + "(0,\"" + saved + "\")", last());
        assertArrayEquals(Files.readAllBytes(img.toPath()), Files.readAllBytes(saved.toPath()));
        return host;
    }

    @Test
    public void openPhotosKeepsThePickedImage() throws Exception {
        pickOrShoot("20", "a.png", Intent.ACTION_PICK, "photo_onOpenPhotosEvent");
    }

    @Test
    public void openCameraKeepsTheShot() throws Exception {
        AppHost host = pickOrShoot("21", "c.png", MediaStore.ACTION_IMAGE_CAPTURE, "photo_onOpenCameraEvent");
        // The camera is handed a content URI under the com.evraro.app.provider authority for the
        // target name, not a file path.
        assertEquals(Uri.parse("content://com.evraro.app.provider/files/c.png"),
                host.pendingResult.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void cancelRefusalAndErrors() throws Exception {
        AppHost host = new AppHost().launch(null);
        host.run("[20, {\"name\":\"a.png\"}]");
        host.run("[\"deny\"]");
        // For photos, a denial answers 16 and a cancelled result answers 15 with empty text.
        assertEquals("photo_onOpenPhotosEvent(16,\"permission denied\")", last());
        host.run("[20, {\"name\":\"a.png\"}]");
        host.run("[\"grant\"]");
        host.run("[\"result\", 0]");
        assertEquals("photo_onOpenPhotosEvent(15,\"\")", last());
        host.run("[20, {\"name\":\"a.png\"}]");
        // No grant line is sent before this result. A source file that does not exist answers 16
        // with "copy failed".
        host.run("[\"result\", -1, \"file:///no/such.png\"]");
        assertTrue(last().startsWith("photo_onOpenPhotosEvent(16,\"copy failed"));
        // Params that are not a JSON object answer 16 with "bad params".
        host.run("[20, \"bad\"]");
        assertTrue(last().startsWith("photo_onOpenPhotosEvent(16,\"bad params"));
        host.run("[21, {\"name\":\"c.png\"}]");
        host.run("[\"deny\"]");
        // The camera uses its own codes: 14 for denial and 13 for a cancel.
        assertEquals("photo_onOpenCameraEvent(14,\"permission denied\")", last());
        host.run("[21, {\"name\":\"c.png\"}]");
        host.run("[\"grant\"]");
        host.run("[\"result\", 0]");
        assertEquals("photo_onOpenCameraEvent(13,\"\")", last());
    }

    @Test
    public void permissionsWithAndWithoutCallback() throws Exception {
        AppHost host = new AppHost().launch(null);
        host.run("[303]");
        host.run("[\"deny\"]");
        // A denied 303 answers the script with code 3.
        assertTrue(last().startsWith("facebook_share_content(3,"));
        host.run("[\"com.evraro.app.AppActivity@applyPermission\"]");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, host.seenPermission.requestedPermissions);
        host.run("[\"grant\"]");
        host.run("[303]");
        assertEquals(Intent.ACTION_PICK, host.pendingResult.intent.getAction());
        host.run("[\"result\", 0]");
        // Once permission is granted, 303 opens the picker, and cancelling it answers code 4.
        assertTrue(last().startsWith("facebook_share_content(4,"));
    }

    /**
     * The last started intent must be a chooser; the send intent itself is carried inside it as
     * EXTRA_INTENT.
     */
    static Intent shared(AppHost host) {
        Intent chooser = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void systemShareSendsText() throws Exception {
        AppHost host = new AppHost().launch(null);
        host.run("[22, \"hi\"]");
        Intent send = shared(host);
        assertEquals("text/plain", send.getType());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void systemShareNewSendsImageOrText() throws Exception {
        AppHost host = new AppHost().launch(null);
        Files.write(new File(host.activity.getFilesDir(), "shot.png").toPath(), new byte[1]);
        host.run("[23, \"msg\", \"${files}/shot.png\", \"com.not.installed\"]");
        Intent send = shared(host);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(List.of(Uri.parse("content://com.evraro.app.provider/files/shot.png")),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // An image file that exists gives SEND_MULTIPLE with its content URI. A package that is
        // not installed leaves the intent without a package.
        assertNull(send.getPackage());
        // The literal text "null" as the image path, with an empty package, falls back to a
        // plain-text SEND.
        host.run("[23, \"msg\", \"null\", \"\"]");
        send = shared(host);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("msg", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
