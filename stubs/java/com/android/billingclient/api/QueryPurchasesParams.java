// Stand-in for Google Play Billing's QueryPurchasesParams: the product type of the owned purchases asked for.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String productType;

    public static QueryPurchasesParams newBuilder() {
        return new QueryPurchasesParams();
    }

    public QueryPurchasesParams setProductType(String type) {
        productType = type;
        return this;
    }

    public QueryPurchasesParams build() {
        return this;
    }
}
