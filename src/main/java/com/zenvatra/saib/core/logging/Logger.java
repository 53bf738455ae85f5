package com.zenvatra.saib.core.logging;

/**
 * Trace output of the network code. Callers trace only while level is 0 (verbose); the default
 * keeps them quiet.
 */
public class Logger {

    public static int level = 1;

    public static void log(String tag, String msg) {
        System.out.println(tag + ": " + msg);
    }
}
