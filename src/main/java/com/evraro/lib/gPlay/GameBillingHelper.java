/*
 * Connects Google Play Billing, through a BillingManager, to the game's script layer. Script
 * requests for product queries, purchases, cached-token checks and interrupted consumes are handed
 * to BillingManager. Its listener callbacks come back here and become script events through
 * CallJsUtils, each with a result code and either a JSON or a code string. Every successful
 * purchase is consumed right away. Each consume result is reported on one of three events chosen
 * by order type, after a retry countdown. The shared serviceOrderId field is set by purchaseSku
 * and read by onPurchasesSuccess, so a purchase must start through purchaseSku for its success to
 * be consumed.
 */
package com.evraro.lib.gPlay;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.evraro.app.AppActivity;
import com.evraro.lib.beans.IAPTokenInfo;
import com.evraro.lib.beans.IAPTokenListInfo;
import com.evraro.lib.beans.IAProductInfo;
import com.evraro.lib.beans.IAProductListInfo;
import com.evraro.lib.beans.NativeMethodErrorCode;
import com.evraro.lib.beans.NativeMethodType;
import com.evraro.lib.myTools.CallJsUtils;
import com.evraro.lib.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理游戏上的购买逻辑
 */
public class GameBillingHelper implements BillingUpdatesListener {
    final String TAG = GameBillingHelper.class.getName();
    private final AppActivity activity;
    private BillingManager billingManager = null;
    /**
     * Interrupted consume records loaded once in the constructor. They are removed from storage
     * right after loading, so this in-memory list is what unFinishConsume replays on this
     * instance.
     */
    private List<RequestParm> requestParmList;
    /**
     * Server order id from the most recent purchaseSku call. onPurchasesSuccess attaches it to
     * every purchase it consumes, and it is never cleared, so a later success with no new
     * purchaseSku call reuses the old id.
     */
    private String serviceOrderId = null;

    /**
     * Retry budget passed with every first consume call. onConsumeFinished counts it down on
     * failure.
     */
    private int tryConsumeNumber = 3;

    /**
     * Building the helper also creates the BillingManager and loads the interrupted consume
     * records it reports.
     */
    public GameBillingHelper(AppActivity activity) {
        Log.v(TAG, "GameBillingHelper: 初始化");
        this.activity = activity;
        if (billingManager == null) {
            billingManager = new BillingManager(this.activity, this);

            //查询未完成消耗的订单，然后把记录清空
            requestParmList = billingManager.queryunFinishConsume();
            // Each loaded record is deleted from the persistent log, while requestParmList keeps
            // the same objects for unFinishConsume.
            for (int i = 0; i < requestParmList.size(); i++) {
                RequestParm requestParm = requestParmList.get(i);
                billingManager.getRequestStatusRecord().deleteRecord(requestParm);
            }
        }
    }

    public void destroy() {
        if (billingManager != null) {
            billingManager.destroy();
        }
    }

    public void resume() {
    }

    //检查是否有未确认的token
    public void checkCachePurchaseToken() {
        billingManager.queryCachePurchases();
    }


    public void querySkuDetails(String querySkuDetailsJSON) {
        // When billing is already known to be unavailable, no query is sent. The script receives
        // the query error event at once, with the unavailable code as text.
        if (billingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            Log.e(TAG, "google play billing unavailable");
            String billingResult = NativeMethodErrorCode.int2String(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
            CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onQuerySkuDetailsEvent, NativeMethodErrorCode.googlePlayQuerySkuDetailsError, billingResult);
        } else {
            Log.i(TAG, "querySkuDetailsJSON" + querySkuDetailsJSON);
            try {
                // Input must look like {"skuList":[ids]}. A missing key or a bad entry throws
                // JSONException, which is only logged, so the script gets no event in that case.
                JSONObject jsonObject = new JSONObject(querySkuDetailsJSON);
                JSONArray skuIDArray = jsonObject.getJSONArray("skuList");
                List<String> skuIDList = new ArrayList<>();
                for (int ii = 0; ii < skuIDArray.length(); ii++) {
                    String skuId = skuIDArray.getString(ii);
                    skuIDList.add(skuId);
                    Log.i(TAG, "querySkuDetails: Request goods" + skuId);
                }
                //这个是所有的商品
                billingManager.querySkuDetailsAsync(skuIDList);
            } catch (JSONException e) {
                Log.e(TAG, "querySkuDetails: json parsing error", e);
            }
        }
    }

    public void purchaseSku(String skuID, String serviceOrderId) {
        Log.i(TAG, "Request for goods skuId: " + skuID + "serviceOrderId:" + serviceOrderId);
        // Stored before the purchase flow starts because the result arrives later through
        // onPurchasesSuccess, which reads this field.
        this.serviceOrderId = serviceOrderId;
        billingManager.handlePurchase(skuID);
    }

    /**
     * billingManager，消耗商品回调接口
     *
     * @param skuId              商品id
     * @param purchaseToken      购买token
     * @param responseCode       消耗结果码，0为成功
     * @param purchaseOrderType  订单类型，0：普通订单 1：缓存订单 2：中断订单
     * @param serviceOrderId     服务端订单号
     * @param tryConsumeTime     剩余重试次数
     */
    @Override
    public void onConsumeFinished(String skuId, final String purchaseToken, final int responseCode, int purchaseOrderType, final String serviceOrderId, int tryConsumeTime) {

        //消耗
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "Commodity consumption failed:" + responseCode);
            // Retry countdown. Each failing callback with a count above zero reissues the consume
            // with the count one lower. Starting from tryConsumeNumber 3, failures go 3, 2, 1, 0,
            // and only a failure carrying 0 falls through to the error reports below. A success
            // skips this block.
            if (tryConsumeTime > 0) {
                int tryConsumeTime2 = tryConsumeTime - 1;
                Log.i(TAG, "You can still try to consume times:" + tryConsumeTime2);
                billingManager.purConsumeAsync(skuId, purchaseToken, serviceOrderId, purchaseOrderType, tryConsumeTime2);
                return;
            } else {
                Log.i(TAG, "There are no more attempts to consume, Return failure " + tryConsumeTime);
            }
        }

        // From here the result is reported once, on the event matching the order type: type 0 goes
        // to onPurchasesEvent, type 1 to onVerityCachePurchasesEvent and type 2 to
        // onUnFinishConsumeEvent. Any other type sends nothing.
        String packName = activity.getPackageName();
        if (purchaseOrderType == 1) {
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                //回调客户端event事件
                IAPTokenInfo token = new IAPTokenInfo(packName, skuId, purchaseToken, serviceOrderId);
                // The success payload is the token JSON built from package name, product id,
                // purchase token and server order id, so the script can settle the order.
                String purchaseToken2jsonStr = token.object2Jsonstr();
                Log.i(TAG, "Consumable goods purchase confirmation event, Cache order:Confirmed consumption success:" + purchaseToken2jsonStr);
                CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onVerityCachePurchasesEvent, NativeMethodErrorCode.success, purchaseToken2jsonStr);
            } else {
                String err_code = Integer.toString(responseCode);
                // Codes -1 and -3 take the branch below, which sends a JSON object with package,
                // order id, product, token and the raw code. Any other failure code is sent only
                // as its decimal string.
                if (responseCode != -1 && responseCode != -3) {
                    Log.i(TAG, "Consumable goods purchase confirmation event, Cache order:Acknowledge consumption error:" + err_code);
                    CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onVerityCachePurchasesEvent, NativeMethodErrorCode.googlePlayCacheConsumeError, err_code);
                } else {
                    Log.i(TAG, "Cache order, consume product timeout: " + skuId);
                    //响应超时，call js  ，写上order,然后在js中处理
                    Map<String, Object> timeoutParam = new HashMap<>();
                    timeoutParam.put("packName", packName);
                    timeoutParam.put("serviceOrderId", serviceOrderId);
                    timeoutParam.put("productId", skuId);
                    timeoutParam.put("purchaseToken", purchaseToken);
                    timeoutParam.put("errorCode", responseCode);
                    String timeout_json = Utils.map2json(timeoutParam);
                    CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onVerityCachePurchasesEvent, NativeMethodErrorCode.googlePlayCacheConsumeTimeOut, timeout_json);
                }
            }
        } else if (purchaseOrderType == 0) {
            // These are the same three outcomes as the cached branch, but they are reported on the
            // purchase event with the normal-order error and timeout codes.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                //回调客户端event事件
                IAPTokenInfo token = new IAPTokenInfo(packName, skuId, purchaseToken, serviceOrderId);
                String purchaseToken2jsonStr = token.object2Jsonstr();
                Log.i(TAG, "Consumable goods purchase confirmation event, normal order:Confirmed consumption success:" + purchaseToken2jsonStr);
                CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onPurchasesEvent, NativeMethodErrorCode.success, purchaseToken2jsonStr);
            } else {
                // 消耗失败
                String purchase_error_code = Integer.toString(responseCode);
                if (responseCode != -1 && responseCode != -3) {
                    Log.i(TAG, "consume confirm event, normal order:Acknowledge consumption error:" + purchase_error_code);
                    CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onPurchasesEvent, NativeMethodErrorCode.googlePlayConsumeError, purchase_error_code);
                } else {
                    Log.i(TAG, "Normal order, consume product timeout: " + skuId);
                    //响应超时，call js  ，写上order,然后在js中处理
                    Map<String, Object> timeoutParam = new HashMap<>();
                    timeoutParam.put("packName", packName);
                    timeoutParam.put("serviceOrderId", serviceOrderId);
                    timeoutParam.put("productId", skuId);
                    timeoutParam.put("purchaseToken", purchaseToken);
                    timeoutParam.put("errorCode", responseCode);
                    String timeout_json = Utils.map2json(timeoutParam);
                    CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onPurchasesEvent, NativeMethodErrorCode.googlePlayConsumeTimeOut, timeout_json);
                }
            }
        } else if (purchaseOrderType == 2) {
            // Interrupted orders reuse the cached-order error and timeout codes but report on
            // their own event.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                //回调客户端event事件
                IAPTokenInfo token = new IAPTokenInfo(packName, skuId, purchaseToken, serviceOrderId);
                String purchaseToken2jsonStr = token.object2Jsonstr();
                Log.i(TAG, "Consumption-interrupt order:" + purchaseToken2jsonStr);
                CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onUnFinishConsumeEvent, NativeMethodErrorCode.success, purchaseToken2jsonStr);
            } else {
                String consume_error_code = Integer.toString(responseCode);
                if (responseCode != -1 && responseCode != -3) {
                    Log.i(TAG, "Consumption-interrupt order, consume failed:" + consume_error_code);
                    CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onUnFinishConsumeEvent, NativeMethodErrorCode.googlePlayCacheConsumeError, consume_error_code);
                } else {
                    Log.i(TAG, "Consumption-interrupt order, consume timeout: " + skuId);
                    //响应超时，call js , 写上order,然后在js中处理
                    Map<String, Object> timeoutParam = new HashMap<>();
                    timeoutParam.put("packName", packName);
                    timeoutParam.put("serviceOrderId", serviceOrderId);
                    timeoutParam.put("productId", skuId);
                    timeoutParam.put("purchaseToken", purchaseToken);
                    timeoutParam.put("errorCode", responseCode);
                    String timeout_json = Utils.map2json(timeoutParam);
                    CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onUnFinishConsumeEvent, NativeMethodErrorCode.googlePlayCacheConsumeTimeOut, timeout_json);
                }
            }
        }
    }

    //购买成功
    @Override
    public void onPurchasesSuccess(List<Purchase> purchases) {

      // An empty list ends the callback with nothing consumed and no event to the script.
      if(purchases.size() == 0){
          return;
      }

        // Each purchase is consumed under its first product id only, with the pending
        // serviceOrderId, as order type 0 and with the full retry budget.
        for (Purchase purchase : purchases) {
            // 获取 产品id, 和购买token, 下行会用到
            String productId = purchase.getProducts().get(0);
            String purchaseToken = purchase.getPurchaseToken();
            String orderId = this.serviceOrderId;
            // A null order id returns from the whole method, so neither this purchase nor any
            // later one in the list is consumed here, and no event reaches the script.
            if (this.serviceOrderId == null) {
                Log.e(TAG, "Purchase success event: No order id skuID:" + productId);
                return;
            }

            //现在普通商品模式处理，产品都是消耗型，自消耗
            // 首次消耗
            billingManager.purConsumeAsync(productId, purchaseToken, orderId, 0, tryConsumeNumber);
        }

    }

    //取消购买
    @Override
    public void onPurchasesCancel() {
        Log.i(TAG, "Commodity trading user cancelled");
        //回调客户端event事件
        String cancelcode = NativeMethodErrorCode.int2String(BillingClient.BillingResponseCode.USER_CANCELED);
        CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onPurchasesEvent, NativeMethodErrorCode.googlePlayPurchasesCancel, cancelcode);
    }

    //购买中出错
    @Override
    public void onPurchasesError(int errorCode) {
        Log.e(TAG, "A commodity transaction went wrong");
        // The billing error code goes out as text on the same purchase event used for success and
        // cancel. The result code tells the three cases apart.
        CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onPurchasesEvent, NativeMethodErrorCode.googlePlayPurchasesError, NativeMethodErrorCode.int2String(errorCode));
    }

    //查询商品详情
    @Override
    public void onQuerySkuDetailsFinished(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // Null inputs are reported with the fixed text "500" instead of a billing code.
        if (productDetailsList == null || billingResult == null) {
            Log.e(TAG, "Product query failure, response is null ");
            CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onQuerySkuDetailsEvent, NativeMethodErrorCode.googlePlayQuerySkuDetailsError, "500");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            IAProductListInfo iaProductListInfo = new IAProductListInfo();

            // Each product becomes id, description, title and formatted price, and the whole list
            // goes to the script in one event.
            for (ProductDetails details : productDetailsList) {
                String productId = details.getProductId();
                String productJsonDesc = details.getDescription();
                String productName = details.getTitle();
                // 展示给用户的价格, eg. $0.99
                String productPrice = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                iaProductListInfo.add(new IAProductInfo(productId, productJsonDesc, productName, productPrice));
            }

            String iaProductListInfoJson = iaProductListInfo.object2Jsonstr();
            Log.i(TAG, " Notify js that the product information query is successful:" + iaProductListInfoJson);
            CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onQuerySkuDetailsEvent, NativeMethodErrorCode.success, iaProductListInfoJson);
        } else {
            // A non-OK query sends its response code as text on the query event, and no product
            // data is sent.
            Log.e(TAG, "Product query failure: " + billingResult.getResponseCode());
            String billingResultStr = NativeMethodErrorCode.int2String(billingResult.getResponseCode());
            CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onQuerySkuDetailsEvent, NativeMethodErrorCode.googlePlayQuerySkuDetailsError, billingResultStr);
        }
    }

    //缓存token，通知js进行处理
    @Override
    public void onCacheVerifyPurchaseToken(List<Purchase> purchases) {

        // Each cached token goes out with an empty server order id, and nothing is consumed here.
        // Cached orders are consumed only when verifyCachePurchaseToken is called.
        IAPTokenListInfo token_list = new IAPTokenListInfo();
        for (Purchase purchase : purchases) {
            // 获取 产品id, 和购买token, 下行会用到
            String productId = purchase.getProducts().get(0);
            String purchaseToken = purchase.getPurchaseToken();
            String packageName = purchase.getPackageName();
            Log.i(TAG, "Process cached unconfirmed orders,productId:" + productId + ",token:" + purchaseToken);
            token_list.add(new IAPTokenInfo(packageName, productId, purchaseToken, ""));
        }
        String purchaseRequestList_jsonstr = token_list.object2Jsonstr();
        Log.i(TAG, "Send an unprocessed order to the js side,Request the server to complete the order number " + purchaseRequestList_jsonstr);
        //回调客户端event事件
        CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onCachePurchaseTokenEvent, NativeMethodErrorCode.success, purchaseRequestList_jsonstr);
    }

    /**
     * js端传回的缓存订单，校验包名后执行消耗
     */
    public void verifyCachePurchaseToken(String purchaseTokenInfoList) {

        Log.i(TAG, "Cached order from js, jsonStr:" + purchaseTokenInfoList);
        try {
            // Input must look like {"tokenInfoList":[{productId, packageName, purchaseToken,
            // serviceOrderId}]}. A missing field throws and the catch ends the loop, so earlier
            // entries are already consuming while later ones are never started.
            JSONObject jsonObject = new JSONObject(purchaseTokenInfoList);
            JSONArray tokenInfoList = jsonObject.getJSONArray("tokenInfoList");
            List<String> skuIDList = new ArrayList<>();
            for (int ii = 0; ii < tokenInfoList.length(); ii++) {
                JSONObject tokenInfoTmp = tokenInfoList.getJSONObject(ii);
                String skuIDTmp = tokenInfoTmp.getString("productId");
                String packageNameTmp = tokenInfoTmp.getString("packageName");
                String purchaseTokenTmp = tokenInfoTmp.getString("purchaseToken");
                String serviceOrderId = tokenInfoTmp.getString("serviceOrderId");
                //检测包名是否一致
                if (!packageNameTmp.equals(activity.getPackageName())) {
                    // An entry for another package is skipped without any event to the script.
                    Log.e(TAG, "The cache order package name obtained from js is incorrect:" + packageNameTmp);
                    continue;
                }
                // Consumed as order type 1 with the full retry budget. The outcome reaches the
                // script through onConsumeFinished.
                Log.i(TAG, "Cached order from js:" + skuIDTmp);
                //需要处理逻辑的order
                billingManager.purConsumeAsync(skuIDTmp, purchaseTokenTmp, serviceOrderId, 1, tryConsumeNumber);
            }
        } catch (JSONException e) {
            Log.e(TAG, "querySkuDetails: json parsing error", e);
        }
    }

    //查询消耗中断的订单，执行消耗操作
    public void unFinishConsume() {
        // Replays the list captured in the constructor as order type 2. The list is never emptied,
        // so a second call reissues the same consumes.
        Log.i(TAG, "Query consumption interrupt orders -  order amount:" + requestParmList.size());
        for (int ii = 0; ii < requestParmList.size(); ii++) {
            RequestParm requestParmTmp = requestParmList.get(ii);
            Log.i(TAG, "Re-request the consume interrupt order: " + requestParmTmp.skuID);
            billingManager.purConsumeAsync(requestParmTmp.skuID, requestParmTmp.purchaseToken, requestParmTmp.serviceOrderId, 2, tryConsumeNumber);
        }
    }
}
