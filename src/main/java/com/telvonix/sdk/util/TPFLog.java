/*
 * Thin wrappers that pass the tag, message and throwable straight to android.util.Log.
 */
package com.telvonix.sdk.util;

import android.util.Log;

public class TPFLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
