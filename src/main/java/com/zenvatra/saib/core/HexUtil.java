/*
 * Turns a byte array into hex text by splitting each byte into its high nibble and then its low
 * nibble, so the result is twice the input length; a null array gives null.
 */
package com.zenvatra.saib.core;

/**
 * Hex text of byte arrays, two lower-case digits per byte.
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask clears the sign bits that the shift brings in for a negative byte: 0xA5 is
            // -91, -91 >> 4 is -6, and -6 & 0x0f is 10, which gives 'a'.
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }
}
