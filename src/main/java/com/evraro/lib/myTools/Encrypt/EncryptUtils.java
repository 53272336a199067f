package com.evraro.lib.myTools.Encrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the given transformation (e.g. "AES/ECB/PKCS5Padding"); the iv is used when given.
 * Errors, such as a key of a length AES refuses, are thrown to the caller.
 */
public class EncryptUtils {

    public static byte[] encryptAES(byte[] data, byte[] key, String transformation, byte[] iv) throws Exception {
        return aes(data, key, transformation, iv, Cipher.ENCRYPT_MODE);
    }

    public static byte[] decryptAES(byte[] data, byte[] key, String transformation, byte[] iv) throws Exception {
        return aes(data, key, transformation, iv, Cipher.DECRYPT_MODE);
    }

    static byte[] aes(byte[] data, byte[] key, String transformation, byte[] iv, int mode) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance(transformation);
        if (iv != null) {
            cipher.init(mode, keySpec, new IvParameterSpec(iv));
        } else {
            cipher.init(mode, keySpec);
        }
        return cipher.doFinal(data);
    }
}
