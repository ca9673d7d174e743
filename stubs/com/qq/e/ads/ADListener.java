// Stand-in for Tencent's GDT ad SDK (ad service): what an ad reports.
package com.qq.e.ads;

public interface ADListener {
    void onADLoad();

    void onNoAD(int errorCode, String errorMsg);

    void onADShow();

    void onADClick();

    void onReward();

    void onADClose();
}
