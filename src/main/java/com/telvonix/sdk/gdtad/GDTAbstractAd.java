package com.telvonix.sdk.gdtad;

import android.view.ViewGroup;

import com.qq.e.ads.AD;
import com.qq.e.ads.ADListener;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * One GDT ad of one AdId. Each GDT report goes to the game as an ad result with these codes.
 */
abstract class GDTAbstractAd implements ADListener {

    static final int LOAD_SUCCESS = 10036;
    static final int LOAD_FAIL = 10037;
    static final int SHOW_FAIL = 10038;
    static final int SHOW_SUCCESS = 10039;
    static final int CLICK = 10040;
    static final int CLOSE = 10041;
    static final int REWARD = 10042;

    final String posId;
    private final int adType;
    private AD ad;
    /**
     * The ad last shown, until it reports its close; a reload leaves it to finish.
     */
    private AD showing;
    /**
     * Set by a load whose request has AutoShow true: the ad is shown as soon as it has loaded.
     */
    private boolean autoShow;

    GDTAbstractAd(String posId, int adType) {
        this.posId = posId;
        this.adType = adType;
    }

    /**
     * Where a shown ad puts its view; null for ads that show on their own.
     */
    ViewGroup container() {
        return null;
    }

    void loadAd(TPFSdkInfo config) {
        autoShow = "true".equals(config.getString("AutoShow"));
        if (ad != null && ad != showing) {
            ad.destroy();
        }
        ad = new AD(TPFSdk.getInstance().getContext(), posId, adType == 5, this);
        ad.loadAD();
    }

    void showAd(TPFSdkInfo config) {
        if (ad != null && ad.isValid()) {
            showing = ad;
            ad.show(container());
        } else {
            send(SHOW_FAIL, "ad not ready");
        }
    }

    void click() {
        if (ad != null) {
            ad.click();
        }
    }

    void close(TPFSdkInfo config) {
        if (ad != null) {
            ad.close();
        }
    }

    void destroy() {
        destroyReplaced();
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }

    /**
     * Destroys the ad still showing when a reload has replaced it, and forgets it.
     */
    private void destroyReplaced() {
        if (showing != null && showing != ad) {
            showing.destroy();
        }
        showing = null;
    }

    void send(int code, String msg) {
        GDTAdSDK.getInstance().sendAdCallback(adType, posId, code, msg);
    }

    @Override
    public void onADLoad() {
        send(LOAD_SUCCESS, "load success");
        if (autoShow) {
            showAd(null);
        }
    }

    @Override
    public void onNoAD(int errorCode, String errorMsg) {
        send(LOAD_FAIL, errorCode + ":" + errorMsg);
    }

    @Override
    public void onADShow() {
        send(SHOW_SUCCESS, "show success");
    }

    @Override
    public void onADClick() {
        send(CLICK, "click");
    }

    @Override
    public void onReward() {
        send(REWARD, "reward");
    }

    @Override
    public void onADClose() {
        destroyReplaced();
        send(CLOSE, "close");
    }
}
