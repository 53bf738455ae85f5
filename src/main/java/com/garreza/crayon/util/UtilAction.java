/*
 * Declares one static method, sendBroadCast, which takes a Context and an Intent.
 */
package com.garreza.crayon.util;

import android.content.Context;
import android.content.Intent;

public class UtilAction {
    public static void sendBroadCast(Context context, Intent intent) {
    }
}
