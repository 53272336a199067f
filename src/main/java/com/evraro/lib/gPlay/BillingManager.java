/*
 * Drives Google Play Billing for one-time (INAPP) products and reports every outcome through one
 * BillingUpdatesListener. The constructor builds the client and starts connecting. Every request
 * goes through executeServiceRequest, which runs the task at once when connected, or otherwise
 * reconnects and runs it after a successful setup. The usual order is: querySkuDetailsAsync fills
 * mQueryProductDetails, then handlePurchase looks up an ID there and launches the flow.
 * purchasesUpdatedListener keeps only signature-verified PURCHASED items. purConsumeAsync writes a
 * RequestStatusRecord entry that its consume callback deletes. queryCachePurchases reports
 * already-owned purchases using the same filter.
 */
package com.evraro.lib.gPlay;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingManager {
    private static final String TAG = BillingManager.class.getCanonicalName();
    /**
     * Passed to Security.verifyPurchase for every signature check. Purchases that fail the check
     * never reach the listener's success or cache lists.
     */
    private final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private BillingClient mBillingClient;
    /**
     * Cleared and refilled on each successful cache query. The listener receives this same list
     * object, so the next query empties and refills what it was given.
     */
    private List<Purchase> cachePurchases = new ArrayList<>();
    /**
     * Rebuilt on each OK purchase update. The listener gets this same object, which the next
     * update clears.
     */
    private List<Purchase> normalPurchases = new ArrayList<>();
    /**
     * Replaced by each product query's result list. handlePurchase searches only this list, so a
     * purchase attempted before any query has finished finds nothing.
     */
    private List<ProductDetails> mQueryProductDetails = new ArrayList<>();

    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Holds -1 until the first setup callback, then the latest setup response code.
     */
    private int mBillingClientResponseCode = -1;
    /**
     * Set true on an OK setup and false on disconnect. executeServiceRequest uses it to choose
     * between running a task now and reconnecting first.
     */
    private boolean mIsServiceConnected;
    private RequestStatusRecord mRequestStatusRecord;

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        mBillingUpdatesListener = updatesListener;
        // Called by the client with every purchase-flow result. For example, if an OK result
        // carries two purchases, one PURCHASED and one PENDING, only the first is passed to
        // onPurchasesSuccess. A purchase whose signature fails is also left out.
        purchasesUpdatedListener = (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                normalPurchases.clear();
                for (Purchase purchase : purchases) {
                    if (verifyPurchase(purchase) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        normalPurchases.add(purchase);
                        Log.i(TAG, "Successfully traded goods:" + purchase);
                    }
                }
                Log.v(TAG, "用户付款成功了");
                mBillingUpdatesListener.onPurchasesSuccess(normalPurchases);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.v(TAG, "用户取消了购买流程");
                mBillingUpdatesListener.onPurchasesCancel();

            } else {

                Log.w(TAG, "Purchase gone wrong " + billingResult.getResponseCode() + billingResult.getDebugMessage());
                mBillingUpdatesListener.onPurchasesError(billingResult.getResponseCode());

            }
        };
        mActivity = activity;
        mRequestStatusRecord = new RequestStatusRecord(mActivity);

        // Pending purchases are enabled on the client, but the update listener above forwards only
        // those in the PURCHASED state.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        Log.v(TAG, "mBillingClient: 初始化");
        // The success task only logs. mIsServiceConnected becomes true only inside the setup
        // callback, so any request made before then takes the reconnect path.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "连接google play成功");
            }
        });
    }

    /**
     * 销毁购买类
     */
    public void destroy() {
        Log.v(TAG, "Destroying the manager.");

        if (mBillingClient != null) {
            // The connection is ended and the client reference cleared only when the client
            // reports ready.
            if (mBillingClient.isReady()) {
                mBillingClient.endConnection();
                mBillingClient = null;
            }
        }
    }

    /**
     * 验证购买交易
     *
     * @param purchase 需要验证的购买交易
     * @return 是否验证通过
     */
    private boolean verifyPurchase(Purchase purchase) {
        // A false result makes both purchase paths drop the purchase without telling the listener
        // about it.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.w(TAG, "An order with an incorrect signature was obtained:" + purchase);
            return false;
        }
        Log.i(TAG, "Order signature verification is successful: " + purchase);
        return true;
    }

    /**
     * 验证签名是否合法
     *
     * @param signedData 包含有关所购商品的信息
     * @param signature  签名码
     * @return 签名是否正确
     */
    private boolean verifyValidSignature(String signedData, String signature) {

        try {
            String base64Key = BASE_64_ENCODED_PUBLIC_KEY;
            // An IOException from the check counts as a failed verification, not as an error
            // passed to the caller.
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * 查询执行SKU具体信息，在商店中显示的“商品信息”，如商品图片，名称、价格等。
     *
     * @param skuList 需要查询信息的商品ID列表
     */
    public void querySkuDetailsAsync(List<String> skuList) {
        this.executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // One INAPP product entry is built per ID, in list order. Duplicates are kept, and
                // subscription products are never queried.
                List<QueryProductDetailsParams.Product> list = new ArrayList<>(skuList.size());
                Log.i(TAG, "skuList length:" + skuList.size());
                for (int i = 0; i < skuList.size(); i++) {
                    String skuId = skuList.get(i);
                    Log.i(TAG, "Product information to be queried: " + skuId);
                    QueryProductDetailsParams.Product newProduct = QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
                    list.add(newProduct);
                }


                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(list)
                                .build();
                try {
                    mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                            if (list != null) {
                                Log.i(TAG, "Product query error code: " + Integer.toString(billingResult.getResponseCode()));
                                Log.i(TAG, "Product amount: " + Integer.toString(list.size()));
                                for (int i = 0; i < list.size(); i++) {
                                    Log.i(TAG, "Product info: " + list.get(i).getProductId());
                                }
                            }
                            // The old details list is emptied and then replaced by the callback's
                            // list. The listener receives that same list together with the
                            // BillingResult.
                            if (mQueryProductDetails != null)
                                mQueryProductDetails.clear();
                            mQueryProductDetails = list;
                            mBillingUpdatesListener.onQuerySkuDetailsFinished(billingResult, list);
                        }
                    });
                } catch (Exception e) {
                    // If starting the query throws, the cached details are emptied and the
                    // listener gets null for both the result and the list.
                    if (mQueryProductDetails != null)
                        mQueryProductDetails.clear();
                    Log.e(TAG, "Error querying product information", e);
                    mBillingUpdatesListener.onQuerySkuDetailsFinished(null, null);
                }
            }
        });
    }

    /**
     * 该接口获取用户已经购买的非订阅型商品交易记录。
     */
    public void queryCachePurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();

                QueryPurchasesParams queryPurchasesParams =
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build();
                // Answered asynchronously. Only an OK result with the client still set reaches the
                // listener.
                mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        if (mBillingClient != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.i(TAG, "Query cached order inventory succeeded, cache order amount:" + list.size());
                            cachePurchases.clear();
                            for (Purchase purchase : list) {
                                Log.i(TAG, "Cache order validity verification: signature verification " + verifyPurchase(purchase));
                                Log.i(TAG, "Cache order validity verification: Payment completion verification " + purchase.getPurchaseState() + Purchase.PurchaseState.PURCHASED);
                                // Applies the same filter as the purchase-update listener: the
                                // signature must verify and the state must be PURCHASED.
                                if (verifyPurchase(purchase)
                                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                ) {
                                    cachePurchases.add(purchase);
                                    Log.i(TAG, "Query cached valid orders:" + purchase);
                                }
                            }
                            mBillingUpdatesListener.onCacheVerifyPurchaseToken(cachePurchases);
                        } else {
                            // On this branch the listener is not called at all, so callers see no
                            // reply to their query.
                            Log.w(TAG, "Billing client was null or result code (" + billingResult.getResponseCode() + ") was bad - quitting");
                        }
                    }
                });
            }
        });
    }

    /**
     * 调用确认接口，向google play证明道具已经提交给玩家。
     *
     * @param skuID          商品ID
     * @param purchaseToken  购买交易凭证
     * @param serviceOrderId 外部订单ID
     * @param tokenType      token的类型
     * @param tryConsumeNumebr 调用次数记录
     */
    public void purConsumeAsync(final String skuID, final String purchaseToken, final String serviceOrderId, final int tokenType, final int tryConsumeNumebr) {
        Log.i(TAG, "Request confirmation of transaction" + skuID);

        // Consuming needs only the token. The SKU, order ID, token type and try count are carried
        // into the record and back to the listener.
        final ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        final RequestParm requestParm = new RequestParm();
        requestParm.skuID = skuID;
        requestParm.purchaseToken = purchaseToken;
        requestParm.serviceOrderId = serviceOrderId;

        // Written before the consume is even sent, so if no consume response ever comes the entry
        // stays readable through queryunFinishConsume.
        mRequestStatusRecord.writeRecord(requestParm);

        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The SKU, token type, order ID and try count are echoed from the call, and the
                // token comes from the callback. The record is deleted after the listener returns,
                // whatever the response code was.
                mBillingUpdatesListener.onConsumeFinished(skuID, purchaseToken, billingResult.getResponseCode(), tokenType, serviceOrderId, tryConsumeNumebr);
                // 移除记录
                mRequestStatusRecord.deleteRecord(requestParm);
            }
        };

        // If the connection setup fails, this task is never run, so the record written above is
        // not deleted.
        this.executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        });
    }

    /**
     * 启动购买流程(调出支付框)
     *
     * @param skuId 商品ID
     */
    public void handlePurchase(String skuId) {
        ProductDetails productDetails = null;
        // A linear search by product ID in which the first match wins.
        for (ProductDetails up : mQueryProductDetails) {
            Log.i(TAG, "The goods have been searched: " + up);
            if (up.getProductId().equals(skuId)) {
                productDetails = up;
                break;
            }
        }


        // An unknown ID logs every known ID and returns without launching a flow or calling the
        // listener.
        if (productDetails == null) {
            Log.w(TAG, "The item you want to buy could not be found. skuId:" + skuId);
            for (ProductDetails productDetail : mQueryProductDetails) {
                Log.w(TAG, "All the products found:" + productDetail.getProductId());
            }
            return;
        } else {
            Log.i(TAG, "The goods you want to buy: " + productDetails.getProductId() + ",type:" + productDetails.getProductType());
        }

        launchBillingFlow(productDetails);
    }

    /**
     * 启动购买流程(调出支付框)
     *
     * @param productDetails 需要购买的商品
     */
    private void launchBillingFlow(final ProductDetails productDetails) {
        // The flow's outcome is not returned here. It arrives later through
        // purchasesUpdatedListener, which was set on the client in the constructor.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Information about the requested product:" + productDetails);
                BillingFlowParams.ProductDetailsParams productDetailsParams =
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build();

                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                                .build();
                // Launch the billing flow
                mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
            }
        });
    }

    /**
     * 获取结算客户端当前结果代码
     *
     * @return 当前结果代码
     */
    public int getBillingClientResponseCode() {
        // Returns -1 before any setup has finished.
        return mBillingClientResponseCode;
    }

    /**
     * 连接google play服务
     *
     * @param executeOnSuccess : 连接成功后要执行的任务
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        Log.v(TAG, "startConnection");
        // Each call registers a new state listener for its own task.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                // The task runs only on an OK setup. On any other code it is dropped and nothing
                // retries it. For example, a failed setup during querySkuDetailsAsync means
                // onQuerySkuDetailsFinished is never called.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    Log.e(TAG, String.format("connect to billing service failed,code:%d,msg:%s", billingResult.getResponseCode(), billingResult.getDebugMessage()));
                }
                // Stored after executeOnSuccess returns, so a task running on this connection
                // still sees the previous code through getBillingClientResponseCode.
                mBillingClientResponseCode = billingResult.getResponseCode();

            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected: Failed to connect to the google play server");
                // A disconnect only clears the flag. The next executeServiceRequest starts a fresh
                // connection and carries its task along.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * 执行google play相关请求方法
     *
     * @param runnable 需要执行的任务
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            // When connected, the task runs on the caller's thread. Otherwise it runs later from
            // the setup callback.
            runnable.run();
        } else {
            // If billing service was disconnected, try to reconnect and run the task once connected.
            startServiceConnection(runnable);
        }
    }

    /**
     * 查询未完成的支付
     *
     * @return 查询到的凭证列表
     */
    public List<RequestParm> queryunFinishConsume() {
        // Returns whatever the record holds. Entries are written by purConsumeAsync and deleted in
        // its consume callback.
        return mRequestStatusRecord.readRecord();
    }

    /**
     * 获取请求结果记录
     *
     * @return 请求状态记录
     */
    public RequestStatusRecord getRequestStatusRecord() {
        return mRequestStatusRecord;
    }



}
