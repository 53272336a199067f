// Stand-in for Google Play Billing's BillingClient: connects at once and answers from a catalogue and held purchases that AppHost and tests fill.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> held = new ArrayList<>();
    private static Purchase paidAnswer;

    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, while in the library this call lets the client receive pending
         * purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context.getPackageName(), listener);
        }
    }

    private BillingClient(String packageName, PurchasesUpdatedListener listener) {
        this.packageName = packageName;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** AppHost's "store" line and tests: put an in-app product into the catalogue. */
    public static void addProduct(String id, String title, String description, String price) {
        catalogue.put(id, new ProductDetails(id, ProductType.INAPP, title, description, price));
    }

    /** Tests: a purchase the user owns, for queryPurchasesAsync and consumeAsync. */
    public static void addPurchase(Purchase purchase) {
        held.add(purchase);
    }

    /** Tests: the next launchBillingFlow answers OK with this purchase, which is then held. */
    public static void setPaidAnswer(Purchase purchase) {
        paidAnswer = purchase;
    }

    /** Tests: forget the catalogue, the held purchases and any paid answer. */
    public static void reset() {
        catalogue.clear();
        held.clear();
        paidAnswer = null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection: " + packageName);
        // Setup reports OK at once, on the calling thread and before startConnection returns,
        // while the library connects to the Play service and calls back later;
        // onBillingServiceDisconnected is never called here.
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        Log.i(TAG, "endConnection: " + packageName);
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            Log.i(TAG, "queryProductDetails: " + packageName + " " + product.productId + " " + product.productType);
            ProductDetails details = catalogue.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        // productType is only logged: every held purchase comes back whatever the type, where the
        // library returns only purchases of the type asked for.
        Log.i(TAG, "queryPurchases: " + packageName + " " + params.productType);
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(held));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Log.i(TAG, "consume: " + packageName + " " + params.purchaseToken);
        for (Purchase purchase : held) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                held.remove(purchase);
                responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
                return;
            }
        }
        responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
    }

    /**
     * No purchase screen is shown here: the listener hears before this returns, with USER_CANCELED
     * unless setPaidAnswer set a purchase, and the returned result is OK in either case.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            Log.i(TAG, "launchBillingFlow: " + packageName + " " + p.productDetails.getProductId());
        }
        Purchase paid = paidAnswer;
        paidAnswer = null;
        if (paid == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), new ArrayList<>());
        } else {
            held.add(paid);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(Collections.singletonList(paid)));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
