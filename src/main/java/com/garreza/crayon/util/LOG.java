/*
 * Wraps android.util.Log in static helpers whose output depends on private static flags, each
 * false as initialized, so most calls log nothing until a flag changes. The class-tagged variants
 * prefix the message with the caller class's simple name and a tab. Long messages go through
 * untruncatedLog, which splits them into 100-character pieces. d is the only logging method with
 * no flag check.
 */
package com.garreza.crayon.util;

import android.content.Context;
import android.util.Log;

public class LOG {

    final static String Infobox_TAG = "NICEInfobox";
    final static String TAG = "NICE";
    public static boolean isBuildDebug = false;
    private static boolean isDebuggable = false;
    private static boolean isDebuggableFax = false;
    private static boolean doLoggingData = false; //special Infobox usage

    private static boolean doLoggingStamp = false;

    public static boolean getDebuggableFax() {
        return isDebuggableFax;
    }

    public static void checkDebuggable(Context context) {
        try {
            context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (Throwable t) {
            // Assume not debuggable
        }
    }

    public static boolean getDebuggable() {
        return isDebuggable;
    }

    /* special case for long json, logs only when isDebuggable is on */
    public static void untruncatedLog(String msg) {
        // Only this overload checks isDebuggable; the three-argument form logs without any flag
        // check.
        if (isDebuggable) {
            untruncatedLog(null, null, msg);
        }
    }

    /**
     * Uses TAG when tag is null and prefixes the class name when one is given, then logs the
     * message in pieces; a 250-character message gives m = 0, 1, 2 and logs characters 0-100,
     * 100-200 and 200-250 as separate info lines.
     */
    public static void untruncatedLog(String tag, Class oClass, String msg){
        if (tag ==null) tag= TAG;
        if (oClass!=null) msg= String.format("%s\t:%s", oClass.getSimpleName(), msg);

        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        StackTraceElement caller = stackTrace[1];

        int chunkSize = 100;

        // log in chunks so logcat does not truncate the message
        int m = 0;
        while(m <= msg.length() /chunkSize) {
            Log.i(tag,
                    msg.substring(chunkSize *m,
                            chunkSize *(m+1) >msg.length()
                                    ?msg.length():
                                    chunkSize *(m+1)));
            m++;
        }
    }

    public static void toast(Context context, CharSequence msg) {
    }

    public static void stamp(Class oClass, CharSequence msg) {
        if (doLoggingStamp) Log.d(Infobox_TAG, String.format("%s\t:%s", oClass.getSimpleName(), msg));
    }

    public static void data(Class oClass, CharSequence msg) {
        // Sends Infobox data through the chunked logger under Infobox_TAG instead of TAG.
        if (doLoggingData) untruncatedLog(Infobox_TAG, oClass, msg.toString()) ;
    }

    public static void d(CharSequence msg) {
        Log.d(TAG, msg.toString());
    }

    public static void log(Class oClass, CharSequence msg) {
        if (isDebuggable)
            Log.d(TAG, String.format("%s\t:%s", oClass.getSimpleName(), msg));
    }

    public static void log(CharSequence msg) {
        if (isDebuggable)
            Log.d(TAG, String.format("%s\t:%s", "---", msg));
    }

    public static void debug(Class oClass, CharSequence msg) {
    }

    public static void e(Class oClass, CharSequence msg) {
    }

}
