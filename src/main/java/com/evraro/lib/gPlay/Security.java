package com.evraro.lib.gPlay;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature: SHA1withRSA over the signed data, with the app's X.509 RSA public key.
 */
public class Security {
    private static final String TAG = Security.class.getCanonicalName();

    /**
     * @return whether signature (Base64) is valid for signedData; a key that does not decode or parse throws
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        PublicKey key;
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Invalid public key: " + e);
            throw new IOException("Invalid public key: " + e);
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                Log.w(TAG, "Signature verification failed");
                return false;
            }
            return true;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Signature could not be checked: " + e);
            return false;
        }
    }
}
