// Stand-in for Tencent's GDT ad SDK (ad service): initialisation and start. Ads load only after
// start().
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private static String appId;
    private static volatile boolean started;

    public static void initWithoutStart(Context context, String id) {
        appId = id;
        started = false;
    }

    public static void start(OnStartListener listener) {
        if (appId == null) {
            listener.onStartFailed(new IllegalStateException("initWithoutStart was not called"));
            return;
        }
        started = true;
        listener.onStartSuccess();
    }

    public static boolean isStarted() {
        return started;
    }
}
