// Stand-in for Google Play Billing's Purchase: read from the purchase JSON that Play signs.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    /** originalJson as Play shapes it: productId, purchaseToken, packageName, purchaseState (0 purchased). */
    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public int getPurchaseState() {
        // Only 0 gives PURCHASED and every other value PENDING, and a missing purchaseState also
        // reads as 0; the library's PurchaseState also has UNSPECIFIED_STATE, which this stub
        // never returns.
        return json.optInt("purchaseState") == 0 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }
}
