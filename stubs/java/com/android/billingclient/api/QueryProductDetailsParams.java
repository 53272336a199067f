// Stand-in for Google Play Billing's QueryProductDetailsParams: the products to look up.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<Product> productList;

    public static QueryProductDetailsParams newBuilder() {
        return new QueryProductDetailsParams();
    }

    public QueryProductDetailsParams setProductList(List<Product> list) {
        productList = list;
        return this;
    }

    /**
     * build returns this same object and checks nothing, unlike the library, whose builder is a
     * separate class.
     */
    public QueryProductDetailsParams build() {
        return this;
    }

    public static class Product {
        String productId;
        String productType;

        public static Product newBuilder() {
            return new Product();
        }

        public Product setProductId(String id) {
            productId = id;
            return this;
        }

        public Product setProductType(String type) {
            productType = type;
            return this;
        }

        public Product build() {
            return this;
        }
    }
}
