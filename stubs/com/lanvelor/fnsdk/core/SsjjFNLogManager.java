// Stand-in for the FN game SDK core's event log manager.
package com.lanvelor.fnsdk.core;

public class SsjjFNLogManager {

    private static final SsjjFNLogManager instance = new SsjjFNLogManager();

    public static SsjjFNLogManager getInstance() {
        return instance;
    }

    public void logBeforeLogin() {
        LogUtil.i("event: before login");
    }
}
