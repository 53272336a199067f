/*
 * Turns results into JSON with one shared Gson and delivers them to the script engine by
 * evaluating a function call on the GL thread. callbackResult wraps a result with its session id
 * and hands it to onNativeCallScript, which builds the name(json) text.
 */
package com.evraro.lib.utils;

import android.content.Context;

import com.evraro.app.AppActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String getTimeStampStr() {
        return Long.toString(System.currentTimeMillis());
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String map2json(Map<?, ?> map) {
        return GSON.toJson(map);
    }

    public static String list2json(List<?> list) {
        return GSON.toJson(list);
    }

    /**
     * Answers a request by id: name({"session": sessionid, "result": result}).
     */
    public static void callbackResult(String name, int sessionid, Object result) {
        Map<String, Object> objMap = new HashMap<String, Object>();
        objMap.put("session", sessionid);
        objMap.put("result", result);
        onNativeCallScript(name, map2json(objMap));
    }

    /**
     * Evaluates name(json) on the GL thread of the running AppActivity.
     */
    public static void onNativeCallScript(String name, String json) {
        // json is used as the call's argument text as it is, so it must be a valid script
        // expression; JSON from map2json is one.
        final String script = name + "(" + json + ")";
        AppActivity.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
