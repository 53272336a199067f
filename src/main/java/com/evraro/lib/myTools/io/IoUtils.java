package com.evraro.lib.myTools.io;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Plain file helpers on paths; text is UTF-8.
 */
public class IoUtils {
    private static final String TAG = IoUtils.class.getSimpleName();

    public static String getSdcardDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Makes the folders above path (not path itself), so path can then be written. True when
     * path's parent folder exists afterwards.
     */
    public static boolean mkdirp(String path) {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        parent.mkdirs();
        return parent.isDirectory();
    }

    /**
     * Replaces the file's content; false when it can't be written (e.g. a missing parent folder).
     */
    public static boolean writeString(String path, String content) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            Log.w(TAG, "writeString failed: " + path, e);
            return false;
        }
    }

    /**
     * "" when the file is missing or can't be read.
     */
    public static String readString(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (Exception e) {
            Log.w(TAG, "readString failed: " + path + " " + e);
            return "";
        }
    }

    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buff = new byte[5120];
        int len;
        while ((len = in.read(buff)) != -1) {
            out.write(buff, 0, len);
        }
    }
}
