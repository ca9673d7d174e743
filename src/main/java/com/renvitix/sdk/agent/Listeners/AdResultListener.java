/*
 * Turns the SDK's asynchronous "OnAdResult" callbacks into game-facing ad events and keeps the
 * shared static BaseAdAgent.adMap current. Each callback's ErrorCode chooses one branch. A load
 * success records the ad as ready. A show success, a show failure or a load failure blanks the
 * entry. A close, and some failures, report to the agent and may trigger a reload. Under the
 * "autoShow" key in the same map, the flag written by ShangYouAdAgent changes how a close or a
 * load failure is handled.
 */
package com.renvitix.sdk.agent.Listeners;

import com.renvitix.sdk.agent.SYErrorCode;
import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.ad.BaseAdAgent;
import com.dallania.sdkbridge.util.LogUtil;
import com.telvonix.sdk.unity.ITPFListener;
import com.telvonix.sdk.unity.TPFUnitySdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AdResultListener implements ITPFListener {
    private final String TAG = "AdResultListener";
    private final String CANSHOWADTABLE = "CANSHOWADTABLE";
    /**
     * Resolved once, when the listener is constructed, so BasePlayerActivity.mActivity must
     * already be set by then.
     */
    BaseAdAgent baseAdAgent = (BaseAdAgent) BasePlayerActivity.mActivity.getAgent("com.renvitix.sdk.agent.ShangYouAdAgent");


    /**
     * Maps the SDK's numeric type codes back to the names that ShangYouAdAgent.GetEnum expects.
     * For example, "5" gives "RewardVideo", which GetEnum turns back into 5; any unknown code
     * gives "", which GetEnum turns into 0.
     */
    public String getAdTypeName(String type) {
        switch (type) {
            case "1":
                return "Splash";
            case "2":
                return "Banner";
            case "3":
                return "Interstitial";
            case "4":
                return "Origin";
            case "5":
                return "RewardVideo";
        }
        return "";
    }

    @Override
    public void sendCallback(String callbackName, String callbackJson) {

        if (callbackName.equals("OnAdResult")) {
            LogUtil.Log(TAG, "sendCallback: " + callbackName + "," + callbackJson);
            LogUtil.Log(TAG, "sendCallback |||||||||||| : " + callbackName + "," + callbackJson);
            try {
                JSONObject model = new JSONObject(callbackJson);
                // ErrorCode arrives as a string; a non-numeric value throws NumberFormatException,
                // which the JSONException handler does not catch.
                int errorCode = Integer.parseInt(model.getString("ErrorCode"));
                // A missing Extra, AdId or AdType throws JSONException, so the whole callback is
                // dropped at the catch below.
                JSONObject jsonEx = model.getJSONObject("Extra");
                String AdId = jsonEx.getString("AdId");
                String AdType = jsonEx.getString("AdType");


                //播放成功后，处理广告发放，广告发放是在回调里的
                if (errorCode == SYErrorCode.VideoAdAward.getValue()) {
                    LogUtil.Log(TAG, "触发原生层广告发放");
                    baseAdAgent.sendAdComplete(AdId);

                } else if (errorCode == SYErrorCode.LoadAdSuccess.getValue()) {
                    if (!AdId.equals("")) {

                        LogUtil.Log(TAG, "sendCallback: LoadAdSuccess" + AdId);
                        // Stores the type code, for example "5", under the ad id; a non-empty
                        // value is what makes callIsAdReady return true.
                        BaseAdAgent.adMap.put(AdId, AdType);
                    }
                } else if (errorCode == SYErrorCode.AdClose.getValue()) {
                    LogUtil.Log(TAG, "sendCallback: AdClose" + AdType);
                    // The game is told about the close before any reload; splash ads and auto-show
                    // mode stop here without reloading.
                    baseAdAgent.sendAdClose(AdId);
                    if (getAdTypeName(AdType).equals("Splash"))
                        return;
                    if ("true".equals(BaseAdAgent.adMap.get("autoShow"))) {
                        return;
                    }
                    baseAdAgent.callLoadAd(AdId, getAdTypeName(AdType));
                } else if (errorCode == SYErrorCode.ShowAdSuccess.getValue()) {
                    // Blanking the entry marks the ad as used, so callIsAdReady returns false
                    // until the next LoadAdSuccess.
                    BaseAdAgent.adMap.put(AdId, "");
                } else if (errorCode == SYErrorCode.ShowAdFail.getValue()) { //展示失败后直接加载重新缓存视频
                    LogUtil.Log(TAG, "ShowAdFailed" + AdId);
                    // For these three channels the failure is neither reported nor retried, and
                    // the adMap entry keeps its ready value.
                    if (TPFUnitySdk.getInstance().getChannelId().equals("23")
                            || TPFUnitySdk.getInstance().getChannelId().equals("33")
                            || TPFUnitySdk.getInstance().getChannelId().equals("14")) {
                        return;
                    }
                    //每次展示失败都通知游戏，并重新加载
                    BaseAdAgent.adMap.put(AdId, "");

                    baseAdAgent.sendAdFail(AdId);


                    baseAdAgent.callLoadAd(AdId, getAdTypeName(AdType));


                } else if (errorCode == SYErrorCode.LoadAdFail.getValue()) {
                    LogUtil.Log(TAG, "LoadAdFailed" + AdId);
                    // In auto-show mode the caller is waiting for a display, so a failed load is
                    // reported as a show failure.
                    if ("true".equals(BaseAdAgent.adMap.get("autoShow"))) {
                        LogUtil.Log(TAG, "自动播放广告，加载广告失败触发播放失败");
                        baseAdAgent.sendAdFail(AdId);
                    }


                    BaseAdAgent.adMap.put(AdId, "");
                }
            } catch (JSONException e) {
                // Parse errors are only printed; no failure reaches the game.
                e.printStackTrace();
            }

        }
    }


}
