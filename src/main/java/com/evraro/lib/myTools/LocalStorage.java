package com.evraro.lib.myTools;

import android.app.Activity;

import com.evraro.lib.myTools.io.IoUtils;

import java.io.File;

/**
 * One private text file of the given name in the app's files folder.
 */
public class LocalStorage {
    private final String path;

    public LocalStorage(Activity activity, String fileName) {
        path = new File(activity.getFilesDir(), fileName).getPath();
    }

    public void writeContent(String content) {
        IoUtils.writeString(path, content);
    }

    /**
     * "" when the file does not exist or can't be read.
     */
    public String readContent() {
        return IoUtils.readString(path);
    }
}
