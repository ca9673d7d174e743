// Stand-in for Tencent's GDT ad SDK (ad service): global settings, kept so that a run can read them.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {

    private static Integer channel;
    private static int personalizedState;
    private static Map<String, Boolean> convOptimizeInfo;

    public static void setChannel(int value) {
        channel = value;
    }

    public static Integer getChannel() {
        return channel;
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo = info;
    }

    public static Map<String, Boolean> getConvOptimizeInfo() {
        return convOptimizeInfo;
    }

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static int getPersonalizedState() {
        return personalizedState;
    }
}
