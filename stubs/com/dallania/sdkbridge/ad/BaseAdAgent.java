// Stand-in for the game's native bridge ad agent base: the calls the game makes on an agent,
// and the results an agent passes on to Unity (object "SdkBridge") through UnityPlayer.
package com.dallania.sdkbridge.ad;

import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseAdAgent {

    public static final Map<String, String> adMap = new ConcurrentHashMap<>();

    public abstract void init(String jsonObject);

    public abstract void callEntryAdScenario(String adid, String adtype);

    public abstract void callSetAdPersonalized(boolean isPersonalized);

    public abstract boolean callIsAdReady(String adid, String type);

    public abstract void callLoadAd(String adid, String adtype);

    public abstract void callLoadAllAd(String adconfigList);

    public abstract void callShowAd(String adid, String adtype);

    public void callSyncAdConfigs(String adconfigList) {
    }

    public void sendSdkInitSuccess(String msg) {
        UnityPlayer.UnitySendMessage("SdkBridge", "OnSdkInitSuccess", msg);
    }

    public void sendAdComplete(String adId) {
        UnityPlayer.UnitySendMessage("SdkBridge", "OnAdComplete", adId);
    }

    public void sendAdClose(String adId) {
        UnityPlayer.UnitySendMessage("SdkBridge", "OnAdClose", adId);
    }

    public void sendAdFail(String adId) {
        UnityPlayer.UnitySendMessage("SdkBridge", "OnAdFail", adId);
    }
}
