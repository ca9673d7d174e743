/*
 * Connects the game to TPFSdk. init stores the game's listener and starts TPFSdk with the
 * activity. The ad calls parse the game's JSON into TPFSdkInfo before passing it on, and
 * sendCallback forwards each result to the listener, so init must run before any result can reach
 * the game.
 */
package com.telvonix.sdk.unity;

import android.app.Activity;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONException;

/**
 * The game's entry to TPF: its calls go to TPFSdk, and every result comes back to the listener.
 */
public class TPFUnitySdk {

    private static final TPFUnitySdk instance = new TPFUnitySdk();

    private ITPFListener listener;

    public static TPFUnitySdk getInstance() {
        return instance;
    }

    public void init(Activity activity, ITPFListener listener) {
        this.listener = listener;
        TPFSdk.getInstance().init(activity);
    }

    /**
     * A result that arrives before init, or after init was given a null listener, is dropped
     * without error.
     */
    public void sendCallback(String callbackName, String callbackJson) {
        if (listener != null) {
            listener.sendCallback(callbackName, callbackJson);
        }
    }

    public String getChannelId() {
        return TPFSdk.getInstance().getTpfSdkConfigParam("tpf_channel_id");
    }

    /**
     * Malformed JSON is only logged, and the ad call never reaches TPFSdk.
     */
    public void loadAd(int adType, String json) {
        TPFSdkInfo config = parse(json);
        if (config != null) {
            TPFSdk.getInstance().loadAd(adType, config);
        }
    }

    public void showAd(int adType, String json) {
        TPFSdkInfo config = parse(json);
        if (config != null) {
            TPFSdk.getInstance().showAd(adType, config);
        }
    }

    public void setAdPersonalized(int status) {
        TPFSdk.getInstance().setAdPersonalized(status);
    }

    /**
     * Returns null on a JSON error so that each caller can skip its call; the raw text is written
     * to the error log with the exception.
     */
    private static TPFSdkInfo parse(String json) {
        try {
            return new TPFSdkInfo(json);
        } catch (JSONException e) {
            TPFLog.e("TPFUnitySdk", "bad json: " + json, e);
            return null;
        }
    }
}
