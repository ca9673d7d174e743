/*
 * Bridges game ad requests to TPFUnitySdk. It builds JSON payloads and passes the numeric type
 * from GetEnum to loadAd or showAd. Results return asynchronously through the AdResultListener
 * registered in init, which fills and blanks the shared adMap that callIsAdReady reads. init loads
 * splash ads from the list stored by callSyncAdConfigs, so that sync has to come first.
 * callLoadAllAd loads every non-splash entry. The "autoShow" key in adMap is set to "true" by
 * callLoadAndShowAd and reset to "false" by each callLoadAd.
 */
package com.renvitix.sdk.agent;

import android.text.TextUtils;

import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.ad.BaseAdAgent;
import com.dallania.sdkbridge.util.LogUtil;
import com.renvitix.sdk.agent.Listeners.AdResultListener;
import com.telvonix.sdk.unity.TPFUnitySdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangYouAdAgent extends BaseAdAgent {
    /**
     * Written only by callSyncAdConfigs and read only by init.
     */
    private String adConfigList;
    String TAG = "ShangYouAdAgent";
    private final String CANSHOWADTABLE = "CANSHOWADTABLE";

    /**
     * The inverse of AdResultListener.getAdTypeName; any unrecognized name, including "", maps to
     * 0.
     */
    public int GetEnum(String adTypeName) {
        switch (adTypeName) {
            case "Splash":
                return 1;
            case "Banner":
                return 2;
            case "Interstitial":
                return 3;
            case "Origin":
                return 4;
            case "RewardVideo":
                return 5;
        }
        return 0;
    }

    @Override
    public void callEntryAdScenario(String adid, String adtype) {

    }

    public String callGetChannelId() {
        return TPFUnitySdk.getInstance().getChannelId();
    }

    @Override
    public void callSetAdPersonalized(boolean isPersonalized) {

    }

    @Override
    public void init(String jsonObject) {
        // The listener is registered before any load, so the splash loads below already have a
        // callback. Init success is reported whether or not the config list parses.
        TPFUnitySdk.getInstance().init(BasePlayerActivity.mActivity, new AdResultListener());
        sendSdkInitSuccess("");
        LogUtil.Log(TAG, "adConfigList: " + adConfigList);

        try {
            // A malformed list, or an entry without adType or adId, throws JSONException and ends
            // the loop; entries handled before it stay loaded.
            JSONArray array = new JSONArray(adConfigList);

            for (int i = 0; i < array.length(); i++) {
                String adType = array.getJSONObject(i).getString("adType");
                String adId = array.getJSONObject(i).getString("adId");
                // Only splash ads load here; callLoadAllAd skips them, so each configured id goes
                // through exactly one of the two paths.
                if (adType.equals("Splash")) {
                    LogUtil.Log(TAG, "调用了加载开屏广告");
                    callLoadAd(adId, adType);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean callIsAdReady(String adid, String type) {
        LogUtil.LogError(TAG, "callIsAdReady，placeId:" + adid + ",adType:" + type);
        // The type argument only appears in logs. A missing id gives null, which TextUtils.isEmpty
        // treats as empty, so the result is false.
        boolean isReady = !TextUtils.isEmpty(adMap.get(adid));
        LogUtil.LogError(TAG, "SPValues = " + adMap.get(adid));

        if (isReady) {
            LogUtil.LogError(TAG, "callCanShowAd = true");
            return true;
        }
        LogUtil.LogError(TAG, "callCanShowAd = false, placeId = " + adid + ",adType = " + type);

        return false;
    }

    @Override
    public void callLoadAd(String adid, String adtype) {
        LogUtil.LogError(TAG, "callLoadAd" + adtype);
        // An empty or null id returns before the autoShow flag is touched.
        if (TextUtils.isEmpty(adid)) {
            return;
        }
        // A plain load ends the auto-show mode that callLoadAndShowAd set.
        adMap.put("autoShow", "false");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AdId", adid);
            // Requires BasePlayerActivity.userInfo to be set before any load.
            jsonObject.put("UserId", BasePlayerActivity.userInfo.UserId);
            jsonObject.put("Orientation", "0");
            LogUtil.Log(TAG, "doLoadAd: " + jsonObject);
            // An unknown type name sends type 0 to the SDK.
            TPFUnitySdk.getInstance().loadAd(GetEnum(adtype), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An overload, not an override; unlike the boolean version it forwards the status to the SDK.
     */
    public void callSetAdPersonalized(int status) {
        LogUtil.LogError(TAG, "callSetAdPersonalized = " + status);
        TPFUnitySdk.getInstance().setAdPersonalized(status);
    }

    @Override
    public void callLoadAllAd(String adconfigList) {
        LogUtil.Log(TAG, "|||||||||||||||||||这个是列表" + adconfigList);

        try {
            JSONArray array = new JSONArray(adconfigList);

            for (int i = 0; i < array.length(); i++) {
                String adType = array.getJSONObject(i).getString("adType");
                String adId = array.getJSONObject(i).getString("adId");
                if (adType.equals("Splash")) {
                    LogUtil.Log(TAG, "剔除了开屏广告");
                    continue;
                }
                // Each call also resets "autoShow" to "false", so loading the whole list leaves
                // auto-show mode off.
                callLoadAd(adId, adType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void callLoadAndShowAd(String adid, String adtype) {
        LogUtil.LogError(TAG, "callLoadAndShowAd, adtype = " + adtype + ",placeId = " + adid);
        // Set before the id check, so the flag is "true" even when nothing is loaded. Until the next
        // callLoadAd, the listener skips reloading on close and reports a failure when a load fails.
        adMap.put("autoShow", "true");
        if (!TextUtils.isEmpty(adid)) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("AdId", adid);
                // The payload asks the SDK to display the ad as soon as it loads. Unlike
                // callLoadAd, it sends no UserId or Orientation.
                jsonObject.put("AutoShow", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            LogUtil.Log(TAG, "callLoadAndShowAd: " + adtype + "," + jsonObject);

            TPFUnitySdk.getInstance().loadAd(GetEnum(adtype), jsonObject.toString());

        } else {
            // The message only tells null apart from an empty string.
            LogUtil.LogError(TAG, "callLoadAndShowAd: " + (adid == null ? "adid is null" : "adid is not null"));
        }
    }

    @Override
    public void callShowAd(String adid, String adtype) {
        LogUtil.LogError(TAG, "callShowAd, adtype = " + adtype + ",placeId = " + adid);
        // adMap is only logged here, never checked, so the SDK is asked to show even when
        // callIsAdReady would return false.
        if (!TextUtils.isEmpty(adid)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("AdId", adid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.Log(TAG, "showAd: " + adtype + "," + jsonObject);
            LogUtil.LogError(TAG, "getAdType = "+adMap.get(adid));
            TPFUnitySdk.getInstance().showAd(GetEnum(adtype), jsonObject.toString());
        } else {
            LogUtil.LogError(TAG, "showAd: " + (adid == null ? "adid is null" : "adid is not null"));
        }
    }


    @Override
    public void callSyncAdConfigs(String adconfigList) {
        // The base class handles the list first; the local copy is kept only for init's splash
        // loading.
        super.callSyncAdConfigs(adconfigList);
        adConfigList = adconfigList;
    }

}
