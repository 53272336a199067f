/*
 * Builds a table that maps numeric call ids to the nested callee classes in CalleeWrapper and
 * returns it as a JSON string. Each value is the class's binary name with @call appended, so id 10
 * maps to "com.evraro.lib.bridge.CalleeWrapper$getDeviceLanguageCallee@call". The table is rebuilt
 * on every call, converted from Class objects to name strings, serialized with Gson and logged at
 * verbose level. Renaming or moving a nested callee class changes the published string for its id.
 */
package com.evraro.lib.bridge;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BridgeHelper {
    static final String TAG = BridgeHelper.class.getSimpleName();
    /**
     * Appended to every class name in the published map. It matches the name of the static method
     * call that each callee class declares.
     */
    static final String CALL_STR = "@call";

    /**
     * Ids are grouped in blocks: 10 to 23, 101 to 105, 200 to 206, 300 to 307, 400 to 402, 500 to
     * 502, 800, 900 to 914, 1000 to 1001 and 1300 to 1303. Every id must be unique, because a
     * second put with the same key silently replaces the earlier class.
     */
    public static String loadBridgeMap() {
        Map<Integer, Class> calleeMap = new HashMap<>();

        calleeMap.put(10, CalleeWrapper.getDeviceLanguageCallee.class);
        calleeMap.put(11, CalleeWrapper.copyToClipboardCallee.class);
        calleeMap.put(12, CalleeWrapper.changedActivityOrientationCallee.class);
        calleeMap.put(13, CalleeWrapper.getAndroidIDCallee.class);
        calleeMap.put(14, CalleeWrapper.getDeviceDetailCallee.class);
        calleeMap.put(15, CalleeWrapper.getAppListCallee.class);
        calleeMap.put(16, CalleeWrapper.getSdcardDirCallee.class);
        calleeMap.put(17, CalleeWrapper.isPackageInstalledCallee.class);
        calleeMap.put(18, CalleeWrapper.copyFileCallee.class);
        calleeMap.put(19, CalleeWrapper.readPropertyInZipCommentCallee.class);
        calleeMap.put(20, CalleeWrapper.openPhotosCallee.class);
        calleeMap.put(21, CalleeWrapper.openCameraCallee.class);
        calleeMap.put(22, CalleeWrapper.systemShareCallee.class);
        calleeMap.put(23, CalleeWrapper.systemShareNewCallee.class);

        calleeMap.put(101, CalleeWrapper.querySkuDetailsCallee.class);
        calleeMap.put(102, CalleeWrapper.purchaseSkuCallee.class);
        calleeMap.put(103, CalleeWrapper.checkCachePurchaseTokenCallee.class);
        calleeMap.put(104, CalleeWrapper.verifyCachePurchaseTokenCallee.class);
        calleeMap.put(105, CalleeWrapper.unFinishConsumeTokenCallee.class);

        calleeMap.put(200, CalleeWrapper.getFirebaseLinkCallee.class);
        calleeMap.put(201, CalleeWrapper.firebaseIsOpenCallee.class);
        calleeMap.put(202, CalleeWrapper.firebaseLoginCallee.class);
        calleeMap.put(203, CalleeWrapper.firebaseRegularCallee.class);
        calleeMap.put(204, CalleeWrapper.firebaseShareCallee.class);
        calleeMap.put(205, CalleeWrapper.firebaseInviteCallee.class);
        calleeMap.put(206, CalleeWrapper.firebasePurchaseCallee.class);

        calleeMap.put(300, CalleeWrapper.loginByFacebookCallee.class);
        calleeMap.put(301, CalleeWrapper.logoutByFacebookCallee.class);
        calleeMap.put(302, CalleeWrapper.getFaceBookTokenCallee.class);
        calleeMap.put(303, CalleeWrapper.shareFromPhotosCallee.class);
        calleeMap.put(304, CalleeWrapper.shareFromImgPathCallee.class);
        calleeMap.put(305, CalleeWrapper.shareTextCallee.class);
        calleeMap.put(306, CalleeWrapper.fbPostEventCallee.class);
        calleeMap.put(307, CalleeWrapper.fbPostRechargeEventCallee.class);

        calleeMap.put(400, CalleeWrapper.loginByLineCallee.class);
        calleeMap.put(401, CalleeWrapper.getLineTokenCallee.class);
        calleeMap.put(402, CalleeWrapper.shareByLineCallee.class);

        // 502 is registered before 500 and 501. Insertion order has no effect because a HashMap
        // keeps no order.
        calleeMap.put(502, CalleeWrapper.adjustInitCallee.class);
        calleeMap.put(500, CalleeWrapper.adjustPostEventCallee.class);
        calleeMap.put(501, CalleeWrapper.adjustPostRechargeEventCallee.class);

        calleeMap.put(800, CalleeWrapper.downlaodCallee.class);
        calleeMap.put(900, CalleeWrapper.asyncExistsCallee.class);
        calleeMap.put(901, CalleeWrapper.asyncExistsBatchCallee.class);
        calleeMap.put(902, CalleeWrapper.asyncIsFileCallee.class);
        calleeMap.put(903, CalleeWrapper.asyncIsDirCallee.class);
        calleeMap.put(904, CalleeWrapper.asyncSizeCallee.class);
        calleeMap.put(905, CalleeWrapper.asyncListCallee.class);
        calleeMap.put(906, CalleeWrapper.asyncDeleteCallee.class);
        calleeMap.put(907, CalleeWrapper.asyncDeleteBatchCallee.class);
        calleeMap.put(908, CalleeWrapper.asyncMoveCallee.class);
        calleeMap.put(909, CalleeWrapper.asyncMoveBatchCallee.class);
        calleeMap.put(910, CalleeWrapper.asyncCopyCallee.class);
        calleeMap.put(911, CalleeWrapper.asyncMkdirpCallee.class);
        calleeMap.put(912, CalleeWrapper.asyncCreateFileCallee.class);
        calleeMap.put(913, CalleeWrapper.asyncWriteStringCallee.class);
        calleeMap.put(914, CalleeWrapper.asyncReadStringCallee.class);
        calleeMap.put(1000, CalleeWrapper.doGetCallee.class);
        calleeMap.put(1001, CalleeWrapper.doPostCallee.class);
        calleeMap.put(1300, CalleeWrapper.fbReadCallee.class);
        calleeMap.put(1301, CalleeWrapper.fbWriteCallee.class);
        calleeMap.put(1302, CalleeWrapper.lineReadCallee.class);
        calleeMap.put(1303, CalleeWrapper.lineWriteCallee.class);

        // A second map turns each Class into its name string, so Gson serializes plain strings
        // rather than class objects.
        Map<Integer, String> bridgeMap = new HashMap<>();
        Iterator<Map.Entry<Integer, Class>> iterator = calleeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Class> entry = iterator.next();
            bridgeMap.put(entry.getKey(), getCalleeName(entry.getValue()));
        }

        Gson gson = new Gson();
        // Gson writes the Integer keys as JSON strings, giving output like
        // {"10":"...$getDeviceLanguageCallee@call",...}. The order of the keys is not fixed.
        String bridgeStr = gson.toJson(bridgeMap);
        Log.v(TAG, "loadBridgeMap " + bridgeStr);
        return bridgeStr;
    }


    /**
     * getName uses $ between the outer and nested class, so copyFileCallee yields
     * "com.evraro.lib.bridge.CalleeWrapper$copyFileCallee@call".
     */
    static String getCalleeName(Class<?> callee) {
        return callee.getName() + CALL_STR;
    }
}
