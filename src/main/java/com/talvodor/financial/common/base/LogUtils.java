/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null msg into "null", which Log
 * would otherwise reject, and log writes at debug level like d.
 */
package com.talvodor.financial.common.base;

import android.util.Log;

/** The app's log. */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
