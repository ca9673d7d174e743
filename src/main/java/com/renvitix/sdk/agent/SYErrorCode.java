package com.renvitix.sdk.agent;

/**
 * The ad result codes that the GDT plug-in sends in OnAdResult.
 */
public enum SYErrorCode {
    LoadAdSuccess(10036),
    LoadAdFail(10037),
    ShowAdFail(10038),
    ShowAdSuccess(10039),
    AdClose(10041),
    VideoAdAward(10042);

    private final int value;

    SYErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
