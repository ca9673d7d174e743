// Stand-in for the FN game SDK core's logger.
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class LogUtil {

    public static void i(String msg) {
        Log.i("fnsdk", msg);
    }

    public static void e(String msg) {
        Log.e("fnsdk", String.valueOf(msg));
    }
}
