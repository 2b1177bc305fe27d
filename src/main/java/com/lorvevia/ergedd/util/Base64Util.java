/*
 * Converts strings to and from Base64 text using the platform default charset; DEFAULT mode wraps
 * long output and ends it with a newline.
 */
package com.lorvevia.ergedd.util;

import android.util.Base64;

public class Base64Util {
    public static String base64Encryption(String value) {
        return Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
    }

    public static String base64Decode(String encrypted) {
        return new String(Base64.decode(encrypted.getBytes(), Base64.DEFAULT));
    }
}
