/*
 * Plain holder for one sent consume request, stored by RequestStatusRecord.
 */
package com.evraro.lib.gPlay;

/**
 * 存储已经发送的商品消耗请求
 */
public class RequestParm {
    public String skuID;
    public String purchaseToken;
    public String serviceOrderId;
}
