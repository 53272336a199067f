/*
 * Each nested class exposes one static call method that forwards its arguments unchanged to a
 * utility, activity or helper method and returns that method's result when there is one.
 * BridgeHelper registers each class under a numeric id and publishes its binary name with @call
 * appended, so the class name, its package and the call method's parameter list together form the
 * contract for that id. None of these classes keeps state, and any threading, parsing or
 * asynchronous completion belongs to the targets they forward to.
 */
package com.evraro.lib.bridge;

import com.evraro.app.AppActivity;
import com.evraro.lib.adjust.AdjustHelper;
import com.evraro.lib.asyncDownload.MyDownloadMananger;
import com.evraro.lib.asyncio.AsyncIo;
import com.evraro.lib.fBook.FacebookEventsHelper;
import com.evraro.lib.promotion.PromotionHelper;
import com.evraro.lib.sos.FbDataBak;
import com.evraro.lib.sos.LineDataBak;
import com.evraro.lib.url.UrlRequesterBridge;
import com.evraro.lib.utils.Tools;

public class CalleeWrapper {
    /**
     * Ids 10 to 23 in the bridge map point at the classes from here through systemShareNewCallee.
     */
    static class getDeviceLanguageCallee {
        public static String call() {
            return Tools.getDeviceLanguage();
        }
    }
    static class copyToClipboardCallee {
        public static void call(final String content) {
            Tools.copyToClipboard(content);
        }
    }
    static class changedActivityOrientationCallee {
        /**
         * The orientation int is passed through as given. Which values it accepts is decided by
         * Tools.changedActivityOrientation.
         */
        public static void call(final int orientation) {
            Tools.changedActivityOrientation(orientation);
        }
    }
    static class getAndroidIDCallee {
        public static String call() {
            return Tools.getAndroidID();
        }
    }
    static class getDeviceDetailCallee {
        public static String call() {
            return Tools.getDeviceDetail();
        }
    }
    static class getAppListCallee {
        public static String call() {
            return Tools.getAppList();
        }
    }
    static class getSdcardDirCallee {
        public static String call() {
            return Tools.getSdcardDir();
        }
    }
    //fileOpUtils
    static class isPackageInstalledCallee {
        /**
         * Returns the primitive boolean straight from the helper, with no conversion.
         */
        public static boolean call(String pkg) {
            return Tools.isPackageInstalled(pkg);
        }
    }
    static class copyFileCallee {
        /**
         * Parameters arrive in the order file, dest and are passed on in that order.
         */
        public static void call(String file, String dest) {
            // Registered as id 18. This synchronous copy is separate from asyncCopyCallee at id
            // 910, which also takes a request id.
            Tools.copyFile(file,dest);
        }
    }
    static class readPropertyInZipCommentCallee {
        public static String call() {
            return Tools.readPropertyInZipComment();
        }
    }
    static class openPhotosCallee {
        /**
         * jsonParams stays a raw JSON string here, and parsing is left to the activity. The same
         * holds for openCameraCallee, id 21, beside this one at id 20.
         */
        public static void call(String jsonParams) {
            AppActivity.openPhotos(jsonParams);
        }
    }
    static class openCameraCallee {
        public static void call(String jsonParams) {
            AppActivity.openCamera(jsonParams);
        }
    }
    //shareUtils
    static class systemShareCallee{
        public static void call(String data) {
            AppActivity.systemShare(data);
        }
    }
    static class systemShareNewCallee{
        /**
         * Registered as id 23 with three positional strings. The older systemShareCallee at id 22
         * takes a single data string instead.
         */
        public static void call(String msgText, String imgPath, String packageName) {
            AppActivity.systemShareNew(msgText,imgPath,packageName);
        }
    }
    //googleplayUtils
    static class querySkuDetailsCallee {
        /**
         * The classes from here through unFinishConsumeTokenCallee are ids 101 to 105.
         */
        public static void call(String skuStr) {
            AppActivity.querySkuDetails(skuStr);
        }
    }
    static class purchaseSkuCallee {
        /**
         * The sku comes first and the service order id second, matching the order that purchaseSku
         * receives.
         */
        public static void call(String sku,String serviceOrderId) {
            AppActivity.purchaseSku(sku,serviceOrderId);
        }
    }
    static class checkCachePurchaseTokenCallee {
        public static void call() {
            AppActivity.checkCachePurchaseToken();
        }
    }
    static class verifyCachePurchaseTokenCallee {
        public static void call(String purchaseTokenInfoList) {
            AppActivity.verifyCachePurchaseToken(purchaseTokenInfoList);
        }
    }
    static class unFinishConsumeTokenCallee {
        public static void call() {
            AppActivity.unFinishConsumeToken();
        }
    }
    //firebaseUtils
    static class getFirebaseLinkCallee {
        /**
         * Id 200. It is the only class in the 200 block that returns a value, and it reads it from
         * PromotionHelper rather than the activity.
         */
        public static String call() {
            return PromotionHelper.getFirebaseLink();
        }
    }
    static class firebaseIsOpenCallee {
        public static void call(boolean isOpen) {
            AppActivity.firebase_isOpen(isOpen);
        }
    }
    static class firebaseLoginCallee {
        /**
         * Ids 202 and 203 share the parameter order pfId, userId, areaId, yet forward to different
         * activity methods.
         */
        public static void call(String pfId, String userId, String areaId) {
            AppActivity.firebase_login( pfId,  userId, areaId);
        }
    }
    static class firebaseRegularCallee {
        public static void call(String pfId, String userId, String areaId) {
            AppActivity.firebase_regular( pfId,  userId, areaId);
        }
    }
    static class firebaseShareCallee {
        public static void call(String userId, String type, String area) {
            AppActivity.firebase_share( userId,  type, area);
        }
    }
    static class firebaseInviteCallee {
        /**
         * Id 205, with userId first and inviteId second.
         */
        public static void call(String userId, String inviteId) {
            AppActivity.firebase_invite( userId,  inviteId);
        }
    }
    static class firebasePurchaseCallee {
        /**
         * Five strings are passed positionally. Value and gem count arrive as text, not numbers.
         */
        public static void call(String currency, String value, String itemId, String orderId, String gemCount) {
            AppActivity.firebase_purchase( currency,  value, itemId, orderId, gemCount);
        }
    }
    //fbUtils
    static class loginByFacebookCallee {
        public static void call() {
            // The classes from here through fbPostRechargeEventCallee are ids 300 to 307.
            AppActivity.loginByFacebook();
        }
    }
    static class logoutByFacebookCallee {
        public static void call() {
            AppActivity.logoutByFacebook();
        }
    }
    static class getFaceBookTokenCallee {
        public static String call() {
            // Returns the token string exactly as the activity produces it. Id 302.
            return AppActivity.getFaceBookToken();
        }
    }
    static class shareFromPhotosCallee {
        public static void call() {
            AppActivity.shareFromPhotos();
        }
    }
    static class shareFromImgPathCallee {
        public static void call(String path) {
            AppActivity.shareFromImgPath(path);
        }
    }
    static class shareTextCallee {
        public static void call(String text) {
            AppActivity.shareText(text);
        }
    }
    static class fbPostEventCallee {
        public static void call(String id_fbEvent) {
            // Goes through the instance() accessor on FacebookEventsHelper rather than a static
            // method, unlike the other event forwards here.
            FacebookEventsHelper.instance().postEvent(id_fbEvent);
        }
    }
    static class fbPostRechargeEventCallee {
        /**
         * The order is amount as a float, then currency, then contentType.
         */
        public static void call(float amount, String currency, String contentType) {
            FacebookEventsHelper.instance().postRechargeEvent(amount,currency,contentType);
        }
    }

    //lineUtils
    static class loginByLineCallee {
        public static void call() {
            // The classes from here through shareByLineCallee are ids 400 to 402.
            AppActivity.loginByLine();
        }
    }
    static class getLineTokenCallee {
        public static String call() {
            return AppActivity.getLineToken();
        }
    }
    static class shareByLineCallee {
        public static void call(String url) {
            AppActivity.shareByLine(url);
        }
    }

    //adjustUtils
    static class adjustInitCallee {
        public static void call(String token) {
            // Registered as id 502, even though it appears first in this group. The two event
            // forwards that follow are ids 500 and 501.
            AdjustHelper.init(token);
        }
    }
    static class adjustPostEventCallee {
        public static void call(String eventToken) {
            // Id 500. It takes a single event token string.
            AdjustHelper.postEvent(eventToken);
        }
    }
    static class adjustPostRechargeEventCallee {
        /**
         * The order is currency, revenue, eventToken, amount. The float sits second, and amount is
         * text in last place.
         */
        public static void call(String currency, float revenue, String eventToken, String amount ) {
            AdjustHelper.postRechargeEvent(currency,revenue,eventToken,amount);
        }
    }

    // asyncDownLoad
    static class downlaodCallee {
        public static void call(int requestId, String url, String dst) {
            // Id 800. requestId leads the arguments, as in the async file calls, and url and dst
            // follow in that order.
            MyDownloadMananger.download(requestId,url,dst);
        }
    }

   // asyncIo
    static class asyncExistsCallee {
        public static void call(int requestId, String dst) {
            // Every async file callee takes requestId first and returns void, so results do not
            // come back from call. Ids run from 900 here to 914 for asyncReadStringCallee, in the
            // order the classes appear.
            AsyncIo.exists(requestId,dst);
        }
    }
    static class asyncExistsBatchCallee {
        public static void call(int requestId, String dst, String splitTag) {
            // splitTag is handed over untouched together with dst, and how the list is split is
            // left to AsyncIo.
            AsyncIo.existsBatch(requestId,dst,splitTag);
        }
    }
    static class asyncIsFileCallee {
        public static void call(int requestId, String dst) {
            AsyncIo.isFile(requestId,dst);
        }
    }
    static class asyncIsDirCallee {
        public static void call(int requestId, String dst) {
            AsyncIo.isDir(requestId,dst);
        }
    }
    static class asyncSizeCallee {
        public static void call(int requestId, String dst) {
            AsyncIo.size(requestId,dst);
        }
    }
    static class asyncListCallee {
        public static void call(int requestId, String dst) {
            AsyncIo.list(requestId,dst);
        }
    }
    static class asyncDeleteCallee {
        public static void call(int requestId, String dst) {
            AsyncIo.delete(requestId,dst);
        }
    }
    static class asyncDeleteBatchCallee {
        public static void call(int requestId, String dst, String splitTag) {
            AsyncIo.deleteBatch(requestId,dst,splitTag);
        }
    }
    static class asyncMoveCallee {
        public static void call(int requestId, String src, String dst) {
            AsyncIo.move(requestId,src,dst);
        }
    }
    static class asyncMoveBatchCallee {
        public static void call(int requestId,String src, String dst, String splitTag, String splitDstTag) {
            // Both separator strings, splitTag and splitDstTag, are passed through untouched after
            // src and dst.
            AsyncIo.moveBatch(requestId,src,dst,splitTag,splitDstTag);
        }
    }
    static class asyncCopyCallee {
        public static void call(int requestId, String src, String dst) {
            // Id 910. Source comes before destination.
            AsyncIo.copy(requestId,src,dst);
        }
    }
    static class asyncMkdirpCallee {
        public static void call(int requestId, String dst) {
            AsyncIo.mkdirp(requestId,dst);
        }
    }
    static class asyncCreateFileCallee {
        public static void call(int requestId, String dst) {
            AsyncIo.createFile(requestId, dst);
        }
    }
    static class asyncWriteStringCallee {
        public static void call(int requestId, String dst, String content) {
            // Id 913. The content string comes after the path.
            AsyncIo.writeString(requestId, dst, content);
        }
    }
    static class asyncReadStringCallee {
        public static void call(int requestId, String dst) {
            AsyncIo.readString(requestId,dst);
        }
    }
    static class doGetCallee {
        public static void call(String url,int id) {
            // Id 1000. Unlike the async calls, the url comes first and the int id comes last.
            UrlRequesterBridge.doGet(url,id);
        }
    }
    static class doPostCallee {
        public static void call(String url,String data,String type,int id) {
            // Id 1001. The four arguments are url, data, type and id, with the id again last.
            UrlRequesterBridge.doPost(url,data,type,id);
        }
    }

    static class fbReadCallee {
        public static void call(int reqId) {
            // The classes from here through lineWriteCallee are ids 1300 to 1303. The read calls
            // take only reqId, and the write calls add a data string after it.
            FbDataBak.read(reqId);
        }
    }
    static class fbWriteCallee {
        public static void call(int reqId,String data) {
            FbDataBak.write(reqId,data);
        }
    }

    static class lineReadCallee {
        public static void call(int reqId) {
            LineDataBak.read(reqId);
        }
    }
    static class lineWriteCallee {
        public static void call(int reqId,String data) {
            LineDataBak.write(reqId,data);
        }
    }
}
