// Stand-in for the game's native bridge logger: only the members this project calls.
package com.dallania.sdkbridge.util;

import android.util.Log;

public class LogUtil {

    public static void Log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
