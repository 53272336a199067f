/*
 * Tests the billing commands: 101 queries products, 102 buys, 103 lists cached purchases, 104
 * verifies and consumes, and 105 resends unfinished consumes. They run against a BillingClient
 * that the test seeds with "store" lines, addPurchase and setPaidAnswer, and resets before each
 * test. The script's answers come from the "evalString" log, and consume attempts from the
 * "BillingClient" log. The tests expect signature checks to refuse the seeded purchases, so only
 * the verify and resend paths answer with purchase data.
 */
package com.evraro.lib.gPlay;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.evraro.app.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Escaped twice: once as a JSON string inside the callback argument, and once for Java. The
     * key order is part of the exact match.
     */
    static final String GEM = "{\\\"packageName\\\":\\\"com.evraro.app\\\",\\\"productId\\\":\\\"gem_1\\\",\\\"purchaseToken\\\":\\\"t1\\\",\\\"serviceOrderId\\\":\\\"o9\\\"}";

    @Before
    public void setUp() {
        // The client's seeded products and purchases are static, so they must be cleared for each
        // test to start empty.
        BillingClient.reset();
    }

    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) {
            // For any tag other than "evalString", only lines starting with "consume" are kept, so
            // the count equals the number of consume attempts.
            if (tag.equals("evalString") || i.msg.startsWith("consume")) out.add(i.msg);
        }
        return out;
    }

    /**
     * Every held purchase has product gem_1 and the same fixed signature; only the token and
     * package differ.
     */
    static void hold(String token, String pkg) throws Exception {
        BillingClient.addPurchase(new Purchase("{\"productId\":\"gem_1\",\"purchaseToken\":\"" + token
                + "\",\"packageName\":\"" + pkg + "\"}", "c2ln"));
    }

    /**
     * One tokenInfoList item, escaped so it can sit inside the JSON string argument of a command
     * line.
     */
    static String entry(String pkg, String token) {
        return "{\\\"productId\\\":\\\"gem_1\\\",\\\"packageName\\\":\\\"" + pkg
                + "\\\",\\\"purchaseToken\\\":\\\"" + token + "\\\",\\\"serviceOrderId\\\":\\\"o9\\\"}";
    }

    @Test
    public void queryListsStoredProductsThenPurchaseIsCancelledOrRefused() throws Exception {
        AppHost host = new AppHost().launch(null);
        host.run("[\"store\", \"gem_1\", \"Gems\", \"Ten\", \"$0.99\"]");
        host.run("[\"store\", \"gem_2\", \"Chest\", \"Fifty\", \"$3.99\"]");
        // "nope" was never stored, so the answer lists only gem_1 and gem_2, in the order they
        // were stored.
        host.run("[101, \"{\\\"skuList\\\":[\\\"gem_1\\\",\\\"gem_2\\\",\\\"nope\\\"]}\"]");
        // With no paid answer set, this purchase gives the only purchase event expected below,
        // code 4 with "1".
        host.run("[102, \"gem_1\", \"order-7\"]");
        // Paid, but the placeholder key refuses the signature: nothing is consumed or told.
        BillingClient.setPaidAnswer(new Purchase("{\"productId\":\"gem_1\",\"purchaseToken\":\"t1\"}", "c2ln"));
        host.run("[102, \"gem_1\", \"order-8\"]");
        assertEquals(asList("googleplay_onQuerySkuDetailsEvent(0,\"{\\\"productInfoList\\\":["
                        + "{\\\"productId\\\":\\\"gem_1\\\",\\\"description\\\":\\\"Ten\\\",\\\"name\\\":\\\"Gems\\\",\\\"price\\\":\\\"$0.99\\\"},"
                        + "{\\\"productId\\\":\\\"gem_2\\\",\\\"description\\\":\\\"Fifty\\\",\\\"name\\\":\\\"Chest\\\",\\\"price\\\":\\\"$3.99\\\"}]}\")",
                "googleplay_onPurchasesEvent(4,\"1\")"), logs("evalString"));
        assertEquals(asList(), logs("BillingClient"));
    }

    @Test
    public void cachedPurchasesAreListedOnlyWhenSigned() throws Exception {
        AppHost host = new AppHost().launch(null);
        hold("t1", "com.evraro.app");
        host.run("[103]");
        // The held purchase does not pass the signature check, so the list comes back empty rather
        // than failing.
        assertEquals(asList("googleplay_onCachePurchaseTokenEvent(0,\"{\\\"tokenInfoList\\\":[]}\")"), logs("evalString"));
    }

    @Test
    public void verifyConsumesOwnPackageEntriesOnly() throws Exception {
        AppHost host = new AppHost().launch(null);
        hold("t1", "com.evraro.app");
        hold("t2", "com.other");
        // The other package's entry comes first, yet the answer carries only this package's entry,
        // and only one callback is made.
        host.run("[104, \"{\\\"tokenInfoList\\\":[" + entry("com.other", "t2") + "," + entry("com.evraro.app", "t1") + "]}\"]");
        assertEquals(asList("googleplay_onVerityCachePurchasesEvent(0,\"" + GEM + "\")"), logs("evalString"));
    }

    @Test
    public void failingConsumeIsRetriedThreeTimesBeforeTheScriptHears() throws Exception {
        AppHost host = new AppHost().launch(null);
        host.run("[104, \"{\\\"tokenInfoList\\\":[" + entry("com.evraro.app", "t9") + "]}\"]");
        // Token t9 is not held, so every consume fails: four logged attempts are the first try
        // plus three retries, and only then does the script get code 6.
        assertEquals(4, logs("BillingClient").size());
        assertEquals(asList("googleplay_onVerityCachePurchasesEvent(6,\"8\")"), logs("evalString"));
    }

    @Test
    public void unfinishedConsumeInTheLogIsResent() throws Exception {
        // The record is written before the host starts, so the host can find it when asked by 105.
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "RequestStatusRecordFilePath.data").toPath(),
                "[{\"skuID\":\"gem_1\",\"purchaseToken\":\"t1\",\"serviceOrderId\":\"o9\"}]");
        // The held purchase names package "x", yet the answer names com.evraro.app, so that field
        // is not taken from the held purchase.
        hold("t1", "x");
        AppHost host = new AppHost().launch(null);
        host.run("[105]");
        assertEquals(asList("googleplay_onUnFinishConsumeEvent(0,\"" + GEM + "\")"), logs("evalString"));
    }

    @Test
    public void securityChecksSha1WithRsaSignatures() throws Exception {
        KeyPair kp = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(kp.getPrivate());
        s.update("{\"a\":1}".getBytes(UTF_8));
        String key = Base64.encodeToString(kp.getPublic().getEncoded(), 0), sig = Base64.encodeToString(s.sign(), 0);
        // The signature covers the exact bytes, so changing 1 to 2 fails the check.
        assertTrue(Security.verifyPurchase(key, "{\"a\":1}", sig));
        assertFalse(Security.verifyPurchase(key, "{\"a\":2}", sig));
        // A private key passed where a public key is expected throws IOException instead of
        // returning false; so does text that is not a key at all.
        assertThrows(IOException.class, () -> Security.verifyPurchase(
                Base64.encodeToString(kp.getPrivate().getEncoded(), 0), "{\"a\":1}", sig));
        assertThrows(IOException.class, () -> Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", "{\"a\":1}", sig));
    }
}
