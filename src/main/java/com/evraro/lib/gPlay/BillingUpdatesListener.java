package com.evraro.lib.gPlay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Listener to the updates that happen when purchases list was updated or consumption of the
 * item was finished.
 */
public interface BillingUpdatesListener {
    /**
     * 用户支付结果成功时调用
     * @param purchases 支付成功的支付凭证列表
     */
    void onPurchasesSuccess(List<Purchase> purchases);

    /**
     * 端支付失败调用
     * @param errorCode 扣款失败代码
     */
    void onPurchasesError(int errorCode);

    /**
     * 商品交易取消
     */
    void onPurchasesCancel();

    /**
     * 商品信息查询结果
     * @param result:结果代码
     * @param purchases:商品信息列表
     */
    void onQuerySkuDetailsFinished(BillingResult result, List<ProductDetails> purchases);

    /**
     * 缓存的购买凭证
     * @param purchases:购买凭证列表
     */
    void onCacheVerifyPurchaseToken(List<Purchase> purchases);

    /**
     * 消耗商品结果
     * @param skuID: 商品ID
     * @param purchaseToken 购买交易凭证
     * @param billingResponseCode:结果代码
     * @param tokenType:token的类型 0:对应一般支付,1:对应补单的支付
     * @param serviceOrderId 外部订单ID
     * @param tryConsumeNumebr 调用的次数记录
     */
    void onConsumeFinished(String skuID, String purchaseToken, int billingResponseCode, int tokenType, String serviceOrderId, int tryConsumeNumebr);
}
