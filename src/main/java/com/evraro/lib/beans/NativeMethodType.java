/*
 * Numbers seven event kinds from 1 to 7 and keeps a name table that is indexed by those same
 * numbers.
 */
package com.evraro.lib.beans;

public class NativeMethodType {
    public final static int facebook_onLoginEvent = 1;
    public final static int googleplay_onQuerySkuDetailsEvent = 2;
    public final static int googleplay_onPurchasesEvent = 3;
    public final static int googleplay_onCachePurchaseTokenEvent = 4;
    public final static int googleplay_onVerityCachePurchasesEvent = 5;
    public final static int googleplay_onUnFinishConsumeEvent = 6;
    /**
     * A new kind needs its string appended to the name array at the matching index. Slot 0 is
     * null, and for example NativeMethodNameList[7] is "line_onLoginEvent".
     */
    public final static int line_onLoginEvent = 7;

    //这个地方名称一定要和上面的定义对应,并且在后面
    public static final String[]NativeMethodNameList={
            null,
            "facebook_onLoginEvent",
            "googleplay_onQuerySkuDetailsEvent",
            "googleplay_onPurchasesEvent",
            "googleplay_onCachePurchaseTokenEvent",
            "googleplay_onVerityCachePurchasesEvent",
            "googleplay_onUnFinishConsumeEvent",
            "line_onLoginEvent"
    };
}
