/*
 * Keeps one GDTAbstractAd per AdId in a singleton registry and passes load, show, click, close and
 * destroy requests on to it. The first load for an AdId picks the concrete class from the ad type,
 * and later calls reuse the stored object. Missing or unsupported ads are reported through
 * sendAdCallback to TPFSdk.onAdResult. setActivityListener starts the SDK, either at once or after
 * protocol agreement, and ties splash jumping and ad teardown to activity lifecycle events.
 */
package com.telvonix.sdk.gdtad;

import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.ITPFAgreeProtocolListener;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;
import com.telvonix.sdk.util.TPFLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class GDTAdSDK {
    private static final String TAG = "TPF.GDTAD";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile GDTAdSDK instance;

    /**
     * Ads are added on their first load, and no method here removes them. destroyAd and onDestroy
     * leave the entries in place.
     */
    private final HashMap<String, GDTAbstractAd> mAdMap = new HashMap<>();

    /**
     * Set only when a new splash ad is created. Reloading an AdId that already exists does not
     * move it.
     */
    private String mCurrentSplashPosId = "";  //目前最新的开机广告位信息

    private GDTAdSDK() {
    }

    static GDTAdSDK getInstance() {
        if (instance == null) {
            synchronized (GDTAdSDK.class) {
                if (instance == null) {
                    instance = new GDTAdSDK();
                }
            }
        }
        return instance;
    }

    void initSDK() {
        // The start result is only logged. Callers get no success or failure signal.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                TPFLog.d(TAG , "onStartSuccess");
            }

            @Override
            public void onStartFailed(Exception e) {
                TPFLog.e(TAG , "onStartFail" , e);
            }
        });
    }

    /**
     * Registers the activity listener in every case. Starting the SDK is deferred to onAgree until
     * the protocol has been agreed.
     */
    void setActivityListener() {
        if (TPFSdk.getInstance().isAgreeProtocol()) {
            initSDK();
        } else {
            TPFSdk.getInstance().setAgreeProtocolListener(new ITPFAgreeProtocolListener() {
                @Override
                public void onAgree() {
                    initSDK();
                }
            });
        }
        TPFSdk.getInstance().setActivityListener(new TPFDefaultActivityListener() {
            @Override
            public void onPause() {
                // The entry under mCurrentSplashPosId was created as a GDTSplashAdImpl in loadAd,
                // so this cast holds.
                GDTSplashAdImpl splashAd = (GDTSplashAdImpl) mAdMap.get(mCurrentSplashPosId);
                if (splashAd != null) {
                    splashAd.setCanJump(false);
                }
            }

            @Override
            public void onResume() {
                // Trace: after onPause the flag is false, so the next onResume skips next() and
                // resets the flag to true. A later onResume with no pause in between then calls
                // next().
                GDTSplashAdImpl splashAd = (GDTSplashAdImpl) mAdMap.get(mCurrentSplashPosId);
                if (splashAd != null) {
                    if (splashAd.getCanJump())
                        splashAd.next();
                    splashAd.setCanJump(true);
                }
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                // Each ad is destroyed but stays in mAdMap.
                for (Map.Entry<String, GDTAbstractAd> entry : mAdMap.entrySet()) {
                    entry.getValue().destroy();      //销毁所有已创建广告
                }
            }
        });
    }

    /**
     * Handles ads that need no container view: types 1, 3 and 5. Any other type reports LOAD_FAIL
     * and stores nothing.
     */
    void loadAd(int adType, TPFSdkInfo config) {
        String posId = getPosId(config);
        // An existing ad for this AdId is reused whatever adType is. The type only matters the
        // first time an AdId is seen.
        GDTAbstractAd ad = mAdMap.get(posId);
        if (ad != null) {
            ad.loadAd(config);
        } else {
            switch (adType) {
                case 1://开屏广告
                    // Only a newly created splash ad becomes the one the pause and resume handlers
                    // control.
                    mCurrentSplashPosId = posId;
                    ad = new GDTSplashAdImpl(posId);
                    break;
                case 3://插屏广告
                    ad = new GDTInterAdImpl(posId);
                    break;
                case 5://激励视频
                    ad = new GDTVideoAdImpl(posId);
                    break;
                default:
                    // Returns before the put, so an unknown type leaves no entry behind.
                    sendAdCallback(adType, posId, GDTAbstractAd.LOAD_FAIL, "unknown ad type");
                    return;
            }
            // The ad is stored before loading, so later show, close and click calls find it
            // whether or not the load succeeds.
            mAdMap.put(posId, ad);
            ad.loadAd(config);
        }
    }

    /**
     * Handles ads that need a container. Only type 4 is created here. An existing entry is reused
     * even if viewGroup differs, because viewGroup is used only at creation.
     */
    void loadAd(int adType, ViewGroup viewGroup, TPFSdkInfo config) {
        String posId = getPosId(config);
        GDTAbstractAd ad = mAdMap.get(posId);
        if (null != ad) {
            ad.loadAd(config);
        } else {
            if (adType == 4) {//信息流广告
                ad = new GDTNativeAdImpl(posId, viewGroup);
                mAdMap.put(posId, ad);
                ad.loadAd(config);
            } else {
                String res = "not support ad type3";
                TPFLog.e(TAG , "loadAd - " + res);
                sendAdCallback(adType, posId, GDTAbstractAd.LOAD_FAIL, res);
            }
        }
    }

    void showAd(int adType, TPFSdkInfo config) {
        String posId = getPosId(config);
        GDTAbstractAd ad = mAdMap.get(posId);
        if (null != ad) {
            ad.showAd(config);
        } else {
            // A missing ad is reported as LOAD_FAIL, because showing needs an earlier loadAd for
            // the same AdId.
            sendAdCallback(adType, posId, GDTAbstractAd.LOAD_FAIL, "ad not load");
        }
    }

    /**
     * The caller's errCode goes to onAdResult as its first argument. The JSON SdkErrCode is always
     * -1, whatever the error.
     */
    void sendAdCallback(int adType, String adId, int errCode, String errMsg) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("AdId", adId);
            ret.put("AdType", adType);
            ret.put("AdResult", errMsg);
            ret.put("SdkErrCode", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TPFSdk.getInstance().onAdResult(errCode, errMsg, null, ret);
    }

    private String getPosId(TPFSdkInfo config) {
        return config.getString("AdId");
    }

    /**
     * Clicks on an AdId that was never loaded are ignored without any callback.
     */
    public void clickAd(TPFSdkInfo config) {
        String posId = config.getString("AdId");
        GDTAbstractAd ad = mAdMap.get(posId);
        if (null != ad) {
            ad.click();
        }
    }

    public void closeAd(int adType, TPFSdkInfo config) {
        String posId = config.getString("AdId");
        GDTAbstractAd ad = mAdMap.get(posId);
        if (null != ad) {
            ad.close(config);
        } else {
            // Unlike showAd, this reports SHOW_FAIL when no ad is found.
            sendAdCallback(adType, posId, GDTAbstractAd.SHOW_FAIL, "ad not load");
        }
    }

    /**
     * Does nothing when no ad is found, and leaves the entry in mAdMap after destroying it.
     */
    public void destroyAd(TPFSdkInfo config) {
        String posId = config.getString("AdId");
        GDTAbstractAd ad = mAdMap.get(posId);
        if (null != ad) {
            ad.destroy();
        }
    }
}
