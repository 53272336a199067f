package com.evraro.lib.asyncio;

import android.util.Log;

import com.evraro.lib.myTools.io.IoUtils;
import com.evraro.lib.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * File operations for the scripts (bridge ids 900-914). Each runs on one background thread, in
 * call order, and answers onAsyncIoCallbackResult({"session": requestId, "result": R}).
 */
public class AsyncIo {
    private static final String TAG = AsyncIo.class.getSimpleName();
    public static final String CALLBACK_NAME = "onAsyncIoCallbackResult";
    private static ExecutorService executor;

    private interface PathOp {
        boolean run(String path);
    }

    public static void init() {
        Log.v(TAG, "init");
        executor = Executors.newSingleThreadExecutor();
    }

    private static void post(final int requestId, final String name, final Callable<Object> op) {
        Log.v(TAG, name + " => sessionid:" + requestId);
        executor.execute(() -> {
            try {
                Utils.callbackResult(CALLBACK_NAME, requestId, op.call());
            } catch (Exception e) {
                Log.e(TAG, name + " failed, sessionid:" + requestId, e);
            }
        });
    }

    private static String[] split(String paths, String splitTag) {
        return paths.split(Pattern.quote(splitTag));
    }

    /**
     * Answers one boolean per path of paths split on splitTag.
     */
    private static void batch(int requestId, String name, String paths, String splitTag, PathOp op) {
        post(requestId, name, () -> {
            List<Boolean> result = new ArrayList<Boolean>();
            for (String p : split(paths, splitTag)) {
                result.add(op.run(p));
            }
            return result;
        });
    }

    private static long sizeOf(File f) {
        if (!f.isDirectory()) {
            return f.length();
        }
        long total = 0;
        for (File child : f.listFiles()) {
            total += sizeOf(child);
        }
        return total;
    }

    public static void exists(int requestId, String dst) {
        post(requestId, "exists", () -> IoUtils.exists(dst));
    }

    public static void existsBatch(int requestId, String dst, String splitTag) {
        batch(requestId, "existsBatch", dst, splitTag, p -> IoUtils.exists(p));
    }

    public static void isFile(int requestId, String dst) {
        post(requestId, "isFile", () -> new File(dst).isFile());
    }

    public static void isDir(int requestId, String dst) {
        post(requestId, "isDir", () -> new File(dst).isDirectory());
    }

    /**
     * Bytes of a file, or of all files under a folder; -1 when missing.
     */
    public static void size(int requestId, String dst) {
        post(requestId, "size", () -> new File(dst).exists() ? sizeOf(new File(dst)) : -1L);
    }

    /**
     * Entry names of the folder; an empty array when it is not a folder.
     */
    public static void list(int requestId, String dst) {
        post(requestId, "list", () -> {
            String[] names = new File(dst).list();
            return names == null ? new String[0] : names;
        });
    }

    public static void delete(int requestId, String dst) {
        post(requestId, "delete", () -> Tools.deleteTarget(new File(dst)));
    }

    public static void deleteBatch(int requestId, String dst, String splitTag) {
        batch(requestId, "deleteBatch", dst, splitTag, p -> Tools.deleteTarget(new File(p)));
    }

    public static void move(int requestId, String src, String dst) {
        post(requestId, "move", () -> Tools.moveTarget(new File(src), new File(dst)));
    }

    /**
     * Moves the i-th path of src (split on splitTag) to the i-th of dst (split on splitDstTag);
     * a src path with no dst counterpart answers false.
     */
    public static void moveBatch(int requestId, String src, String dst, String splitTag, String splitDstTag) {
        post(requestId, "moveBatch", () -> {
            String[] srcs = split(src, splitTag);
            String[] dsts = split(dst, splitDstTag);
            List<Boolean> result = new ArrayList<Boolean>();
            for (int i = 0; i < srcs.length; i++) {
                result.add(i < dsts.length && Tools.moveTarget(new File(srcs[i]), new File(dsts[i])));
            }
            return result;
        });
    }

    public static void copy(int requestId, String src, String dst) {
        post(requestId, "copy", () -> Tools.copyTarget(new File(src), new File(dst)));
    }

    /**
     * Whether folder dst exists afterwards.
     */
    public static void mkdirp(int requestId, String dst) {
        post(requestId, "mkdirp", () -> {
            new File(dst).mkdirs();
            return new File(dst).isDirectory();
        });
    }

    /**
     * Makes the folders above dst and leaves an empty file at dst (an existing file is emptied).
     */
    public static void createFile(int requestId, String dst) {
        post(requestId, "createFile", () -> IoUtils.mkdirp(dst) && IoUtils.writeString(dst, ""));
    }

    public static void writeString(int requestId, String dst, String content) {
        post(requestId, "writeString", () -> IoUtils.writeString(dst, content));
    }

    public static void readString(int requestId, String dst) {
        post(requestId, "readString", () -> IoUtils.readString(dst));
    }
}
