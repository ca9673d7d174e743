// Stand-in for the FN game SDK core's init listener.
package com.lanvelor.fnsdk.core;

public interface SsjjFNInitListener {
    void onSucceed();
}
