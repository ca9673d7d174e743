package com.telvonix.sdk.plugin;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * An ad plug-in, named in the TPF config; TPFSdk passes the game's ad calls to it.
 */
public interface ITPFAdPlugin {
    void init();

    void loadAd(int adType, TPFSdkInfo config);

    void showAd(int adType, TPFSdkInfo config);

    void setAdPersonalized(int status);
}
