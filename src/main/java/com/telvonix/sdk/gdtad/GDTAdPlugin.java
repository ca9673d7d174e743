package com.telvonix.sdk.gdtad;

import android.view.ViewGroup;

import com.qq.e.comm.managers.setting.GlobalSetting;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.plugin.ITPFAdPlugin;
import com.telvonix.sdk.util.SPUtils;

/**
 * The GDT ad plug-in as TPFSdk runs it (named in the TPF config).
 */
public class GDTAdPlugin implements ITPFAdPlugin {

    @Override
    public void init() {
        GDTAdSDK.getInstance().setActivityListener();
    }

    @Override
    public void loadAd(int adType, TPFSdkInfo config) {
        if (adType == 4) {
            ViewGroup content = (ViewGroup) TPFSdk.getInstance().getContext().findViewById(android.R.id.content);
            GDTAdSDK.getInstance().loadAd(adType, content, config);
        } else {
            GDTAdSDK.getInstance().loadAd(adType, config);
        }
    }

    @Override
    public void showAd(int adType, TPFSdkInfo config) {
        GDTAdSDK.getInstance().showAd(adType, config);
    }

    /**
     * Applies the state now and keeps it for GDTAdProxyApplication at the next start.
     */
    @Override
    public void setAdPersonalized(int status) {
        GlobalSetting.setPersonalizedState(status == 0 ? 0 : 1);
        SPUtils.getInstance().put("AdPersonalized", status);
    }
}
