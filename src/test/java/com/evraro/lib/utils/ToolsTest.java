/*
 * Tests the host's device and utility commands 10 to 19, one test each: locale, clipboard,
 * orientation, ANDROID_ID, device details, installed apps, the sdcard path, the package check,
 * file copy and the APK's zip comment. Each test launches an AppHost and compares the value that
 * run returns directly with what Robolectric's shadows report.
 */
package com.evraro.lib.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.evraro.app.AppHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Test
    @Config(qualifiers = "ja-rJP")
    public void languageIsTheDeviceLocale() throws Exception {
        assertEquals("ja-JP", new AppHost().launch(null).run("[10]"));
    }

    @Test
    public void clipboard() throws Exception {
        AppHost host = new AppHost().launch(null);
        host.run("[11, \"my text\"]");
        ClipboardManager cm = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("my text", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void orientation() throws Exception {
        AppHost host = new AppHost().launch(null);
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, passed straight through to the activity.
        host.run("[12, 0]");
        assertEquals(0, host.activity.getRequestedOrientation());
    }

    @Test
    public void androidId() throws Exception {
        AppHost host = new AppHost().launch(null);
        assertEquals(Settings.Secure.getString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID), host.run("[13]"));
    }

    @Test
    public void deviceDetail() throws Exception {
        AppHost host = new AppHost().launch(null);
        // The answer is JSON text, with the model under "model" and the API level as a number
        // under "sdk".
        JsonObject d = JsonParser.parseString((String) host.run("[14]")).getAsJsonObject();
        assertEquals(Build.MODEL, d.get("model").getAsString());
        assertEquals(Build.VERSION.SDK_INT, d.get("sdk").getAsInt());
    }

    @Test
    public void appList() throws Exception {
        AppHost host = new AppHost().launch(null);
        PackageInfo other = new PackageInfo();
        other.packageName = "jp.other.app";
        // Registering the package with the shadow package manager is enough for it to show up,
        // quoted, in the returned list.
        shadowOf(host.activity.getPackageManager()).installPackage(other);
        assertTrue(((String) host.run("[15]")).contains("\"jp.other.app\""));
    }

    @Test
    public void sdcardDir() throws Exception {
        AppHost host = new AppHost().launch(null);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), host.run("[16]"));
    }

    @Test
    public void packageInstalled() throws Exception {
        AppHost host = new AppHost().launch(null);
        // The answer is a Boolean, not text, so it is compared with true and false directly.
        assertEquals(true, host.run("[17, \"com.evraro.app\"]"));
        assertEquals(false, host.run("[17, \"jp.made.up\"]"));
    }

    @Test
    public void copyFileMakesFoldersAndLogsMissing() throws Exception {
        AppHost host = new AppHost().launch(null);
        File src = new File(host.activity.getFilesDir(), "a.txt");
        Files.write(src.toPath(), "abc".getBytes());
        // ${sdcard} resolves to external storage, and the missing x/y folders are created before
        // copying.
        host.run("[18, \"" + src + "\", \"${sdcard}/x/y/b.txt\"]");
        assertEquals("abc", new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "x/y/b.txt").toPath())));
        host.run("[18, \"${files}/none\", \"${files}/c.txt\"]");
        assertFalse(new File(host.activity.getFilesDir(), "c.txt").exists());
        // A missing source makes no target file and logs a "Tools" line containing "missing" and
        // ending with the source path.
        assertTrue(ShadowLog.getLogsForTag("Tools").stream().anyMatch(i -> i.msg.contains("missing") && i.msg.endsWith("/none")));
    }

    @Test
    public void zipCommentOfTheApk() throws Exception {
        AppHost host = new AppHost().launch(null);
        // One archive with a comment and one without; setComment(null) writes no comment, which is
        // expected to answer an empty string.
        for (String comment : new String[]{"channel=jp", null}) {
            File apk = File.createTempFile("app", ".apk");
            try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
                z.putNextEntry(new ZipEntry("a"));
                z.setComment(comment);
            }
            // Pointing sourceDir at the temp archive makes the host read this file as the APK.
            host.activity.getApplicationInfo().sourceDir = apk.getPath();
            assertEquals(comment == null ? "" : comment, host.run("[19]"));
        }
    }
}
