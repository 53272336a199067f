/*
 * Carries one purchase record made of package, product, token and order id. It renders all four as
 * quoted JSON string fields.
 */
package com.evraro.lib.beans;

public class IAPTokenInfo extends BaseInfo {
    String packageName = null;
    String productId = null;
    String purchaseToken = null;
    String serviceOrderId = null;

    public IAPTokenInfo(String packageName, String productId,String token,String serviceOrderId){
        this.packageName = packageName;
        this.productId = productId;
        // The constructor's token argument is stored as purchaseToken and is emitted under that
        // key.
        this.purchaseToken = token;
        this.serviceOrderId = serviceOrderId;
    }
    @Override
    public String object2Jsonstr() {
        // Values are inserted verbatim between quotes, so they must be text that needs no JSON
        // escaping for the output to parse.
        return "{\"packageName\":\""+this.packageName+"\",\"productId\":\""+this.productId +"\",\"purchaseToken\":\""+this.purchaseToken+"\",\"serviceOrderId\":\""+this.serviceOrderId+"\"}";
    }
}
