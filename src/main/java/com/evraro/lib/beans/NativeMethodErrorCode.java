/*
 * Integer result codes, with 0 for success and a separate value for each cancel, error and timeout
 * case.
 */
package com.evraro.lib.beans;

public class NativeMethodErrorCode {
    public final static int success = 0;
    public final static int facebookCancel = 1;
    public final static int facebookUnknownError = 2;
    public final static int googlePlayQuerySkuDetailsError = 3;
    public final static int googlePlayPurchasesCancel = 4;
    public final static int googlePlayPurchasesError = 5;
    public final static int googlePlayCacheConsumeError = 6;
    /**
     * The codes are not contiguous: 66, 55 and 555 sit apart from 1 to 6, and 101, 201 and 13 to
     * 16 apart again. Compare against the named constants rather than ranges.
     */
    public final static int googlePlayCacheConsumeTimeOut = 66;
    public final static int googlePlayConsumeError = 55;
    public final static int googlePlayConsumeTimeOut= 555;
    public final static int lineCancel = 101;
    public final static int lineUnknownError= 201;

    public final static int openCameraCancel = 13;
    public final static int openCameraError = 14;
    public final static int openPhotosCancel = 15;
    public final static int openPhotosError = 16;

    /**
     * Renders the code as decimal text, so 55 becomes "55".
     */
    public static String int2String(int code) {
        return Integer.toString(code);
    }
}
