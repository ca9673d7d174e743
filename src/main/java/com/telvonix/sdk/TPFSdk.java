/*
 * Singleton core of the TPF SDK; init must run first, on the game activity. It loads the config
 * from the tpf_sdk_config.json asset and registers lifecycle callbacks that forward the game
 * activity's resume, pause and destroy to the activity listener. It also builds the application
 * listener and ad plug-in whose class names the config gives. Ad calls go to that plug-in when it
 * exists. Result methods add ErrorCode and Msg to a JSON object and pass it to TPFUnitySdk as
 * OnAdResult or OnCommonResult. Protocol consent is kept through SPUtils and releases one waiting
 * listener.
 */
package com.telvonix.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.ITPFAgreeProtocolListener;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;
import com.telvonix.sdk.listen.TPFDefaultApplicationListener;
import com.telvonix.sdk.pay.service.PayServiceSdk;
import com.telvonix.sdk.plugin.ITPFAdPlugin;
import com.telvonix.sdk.unity.TPFUnitySdk;
import com.telvonix.sdk.util.SPUtils;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The TPF SDK core: reads its config (asset tpf_sdk_config.json), runs the plug-ins that the
 * config names, forwards the game activity's lifecycle, and sends results to the game.
 */
public class TPFSdk {

    private static final String TAG = "TPFSdk";
    private static final String CONFIG_ASSET = "tpf_sdk_config.json";
    private static final String KEY_AGREE_PROTOCOL = "AgreeProtocol";

    private static final TPFSdk instance = new TPFSdk();

    /**
     * Set by init; the lifecycle callbacks react only to this activity.
     */
    private Activity activity;
    private Application application;
    /**
     * Empty until init reads the asset. init replaces this object, so entries put before init are
     * lost.
     */
    private TPFSdkInfo tpfConfig = new TPFSdkInfo();
    /**
     * Null when the config names no ad plug-in or it could not be built; loadAd, showAd and
     * setAdPersonalized then do nothing.
     */
    private ITPFAdPlugin adPlugin;
    private TPFDefaultActivityListener activityListener;
    private ITPFAgreeProtocolListener agreeProtocolListener;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
            // Every activity in the application triggers these callbacks, so this check limits
            // forwarding to the game activity.
            if (a == activity && activityListener != null) {
                activityListener.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == activity && activityListener != null) {
                activityListener.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity && activityListener != null) {
                activityListener.onDestroy();
            }
        }
    };

    private TPFSdk() {
    }

    public static TPFSdk getInstance() {
        return instance;
    }

    /**
     * Starts the SDK on the game activity: config, application listener, ad plug-in.
     */
    public void init(Activity activity) {
        this.activity = activity;
        this.application = activity.getApplication();
        tpfConfig = readConfig();
        // Unregistering first stops a second init from registering the same callbacks twice, which
        // would forward each event twice.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // The class named by tpf_application_listener must extend TPFDefaultApplicationListener,
        // or the cast throws.
        TPFDefaultApplicationListener applicationListener =
                (TPFDefaultApplicationListener) newPlugin("tpf_application_listener");
        if (applicationListener != null) {
            applicationListener.onCreate(application);
        }
        // The class named by tpf_ad_plugin must implement ITPFAdPlugin, or the cast throws.
        adPlugin = (ITPFAdPlugin) newPlugin("tpf_ad_plugin");
        if (adPlugin != null) {
            adPlugin.init();
        }
    }

    private TPFSdkInfo readConfig() {
        try {
            // A missing or unreadable asset falls back to an empty config, and then no plug-ins
            // are created.
            InputStream in = application.getAssets().open(CONFIG_ASSET);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return new TPFSdkInfo(buffer.toString("UTF-8"));
        } catch (Exception e) {
            TPFLog.e(TAG, "read " + CONFIG_ASSET + " failed", e);
            return new TPFSdkInfo();
        }
    }

    private Object newPlugin(String configKey) {
        // A missing key makes getString return null, so an absent plug-in entry is skipped
        // quietly. A class that cannot be loaded or instantiated (newInstance needs an accessible
        // no-argument constructor) is logged and also gives null.
        String className = tpfConfig.getString(configKey);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            TPFLog.e(TAG, "plugin " + className + " could not be created", e);
            return null;
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The game activity that the SDK was started on.
     */
    public Activity getContext() {
        return activity;
    }

    public TPFSdkInfo getTpfConfig() {
        return tpfConfig;
    }

    public String getTpfSdkConfigParam(String key) {
        return tpfConfig.getString(key);
    }

    public boolean isAgreeProtocol() {
        // Consent is stored as the int 1; a missing entry reads as 0, which means not agreed.
        return SPUtils.getInstance().getInt(KEY_AGREE_PROTOCOL, 0) == 1;
    }

    /**
     * The player agreed to the protocol: kept for later starts, and what waited for it runs now.
     */
    public void agreeProtocol() {
        SPUtils.getInstance().put(KEY_AGREE_PROTOCOL, 1);
        // The listener is cleared before it runs, so it fires once per registration; a listener it
        // registers again waits for the next agreement.
        ITPFAgreeProtocolListener listener = agreeProtocolListener;
        agreeProtocolListener = null;
        if (listener != null) {
            listener.onAgree();
        }
    }

    public void setAgreeProtocolListener(ITPFAgreeProtocolListener listener) {
        agreeProtocolListener = listener;
    }

    public void setActivityListener(TPFDefaultActivityListener listener) {
        activityListener = listener;
    }

    public void loadAd(int adType, TPFSdkInfo config) {
        if (adPlugin != null) {
            adPlugin.loadAd(adType, config);
        }
    }

    public void showAd(int adType, TPFSdkInfo config) {
        if (adPlugin != null) {
            adPlugin.showAd(adType, config);
        }
    }

    public void setAdPersonalized(int status) {
        if (adPlugin != null) {
            adPlugin.setAdPersonalized(status);
        }
    }

    public void onAdResult(int code, String msg, TPFSdkInfo info, JSONObject extra) {
        // Info entries become top-level JSON keys and extra goes under Extra; a null extra leaves
        // no Extra key. For example, {"AdId":"reward1"} with code 10041 becomes
        // {"AdId":"reward1","Extra":{...},"ErrorCode":10041,"Msg":...}.
        JSONObject result = info == null ? new JSONObject() : info.toJson();
        try {
            result.put("Extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResult("OnAdResult", code, msg, result);
    }

    public void onCommonResult(int code, String msg, String eventKey, TPFSdkInfo info) {
        onCommonResultEx(code, msg, eventKey, info == null ? null : info.toJson());
    }

    public void onCommonResultEx(int code, String msg, String eventKey, JSONObject data) {
        // The passed object is changed in place: EventKey, ErrorCode and Msg are added to it.
        JSONObject result = data == null ? new JSONObject() : data;
        try {
            result.put("EventKey", eventKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For query-order results, the OrderId from the Extra object goes to the pay service
        // first; if Extra is missing, "" is passed instead.
        if ("CommonEventKey_QueryOrder".equals(eventKey)) {
            JSONObject extra = result.optJSONObject("Extra");
            PayServiceSdk.INSTANCE.onQueryOrderResult(extra == null ? "" : extra.optString("OrderId"));
        }
        sendResult("OnCommonResult", code, msg, result);
    }

    private void sendResult(String callbackName, int code, String msg, JSONObject result) {
        try {
            // These keys are written last, so they overwrite any ErrorCode or Msg already in the
            // result.
            result.put("ErrorCode", code);
            result.put("Msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TPFLog.d(TAG, callbackName + ": " + result);
        // Every result reaches the game through TPFUnitySdk.sendCallback as the callback name plus
        // the JSON text.
        TPFUnitySdk.getInstance().sendCallback(callbackName, result.toString());
    }
}
