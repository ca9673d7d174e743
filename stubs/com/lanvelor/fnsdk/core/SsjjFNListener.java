// Stand-in for the FN game SDK core's result listener.
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
