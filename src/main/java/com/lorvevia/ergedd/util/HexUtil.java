package com.lorvevia.ergedd.util;

/**
 * Byte arrays as lowercase hex text, two digits a byte: {0x0f, (byte) 0xa0} gives "0fa0".
 */
public class HexUtil {
    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String encodeHexStr(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = DIGITS_LOWER[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS_LOWER[data[i] & 0x0f];
        }
        return new String(out);
    }
}
