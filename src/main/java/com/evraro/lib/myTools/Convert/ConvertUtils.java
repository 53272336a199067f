/*
 * Stateless conversions between byte arrays and hex, UTF-8 and base64 text.
 */
package com.evraro.lib.myTools.Convert;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Conversions between hex text, UTF-8 text, base64 text and bytes.
 */
public class ConvertUtils {

    public static byte[] hexString2Bytes(String hex) {
        // An odd length drops the last digit: "abc" gives the one byte 0xab.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair parses in base 16 and narrows to a byte, so "ff" gives 255, stored as -1;
            // a non-hex pair throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static byte[] string2Bytes(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytes2String(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String base64Encode2String(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }
}
