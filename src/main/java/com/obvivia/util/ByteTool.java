package com.obvivia.util;

/** The <b>ByteTool</b> class provides functionality needed for byte arrays. **/
public class ByteTool {

    /**
     * Compares two byte arrays by content; two null arrays are equal.
     **/
    public static boolean compare(byte[] a, byte[] b) {
        return java.util.Arrays.equals(a, b);
    }

    /**
     * Returns a copy of the array, or null for null.
     **/
    public static byte[] copy(byte[] value) {
        return (value == null) ? null : value.clone();
    }
}
