/*
 * isOnline logs its context and returns true without checking any network.
 */
package com.garreza.crayon.util;

import android.content.Context;

public class UtilNet {

    public static boolean isOnline(Context context) {
        LOG.log("context " + context);

        return true;
    }
}
