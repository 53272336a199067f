/*
 * onNativeCallScript maps a type index to a function name and defers to
 * onNativeCallScriptByMethodName, which builds the call text and queues it.
 */
package com.evraro.lib.myTools;

import com.evraro.app.AppActivity;
import com.evraro.lib.beans.NativeMethodType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Answers to the scripts: evaluates name(code,"data") on the GL thread, data as a JSON string
 * literal.
 */
public class CallJsUtils {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static void onNativeCallScript(AppActivity activity, int type, int code, String data) {
        onNativeCallScriptByMethodName(activity, NativeMethodType.NativeMethodNameList[type], code, data);
    }

    public static void onNativeCallScriptByMethodName(AppActivity activity, String name, int code, String data) {
        // toJson quotes and escapes data, so a"b becomes "a\"b".
        final String script = name + "(" + code + "," + GSON.toJson(data) + ")";
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
