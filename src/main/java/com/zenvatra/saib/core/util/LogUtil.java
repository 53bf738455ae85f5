package com.zenvatra.saib.core.util;

/**
 * Error output of the HTTP helpers.
 */
public class LogUtil {

    public static void error(String msg) {
        System.err.println("ERROR: " + msg);
    }
}
