/*
 * Prepares the GDT ad SDK when the host application is created. It reads the app ID and an
 * optional channel from the TPF config, turns off one conversion-optimization entry, sets the
 * personalized-ads state, and then registers the app ID without starting the SDK.
 */
package com.telvonix.sdk.gdtad;

import android.app.Application;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.TPFDefaultApplicationListener;
import com.telvonix.sdk.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class GDTAdProxyApplication extends TPFDefaultApplicationListener {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        TPFSdkInfo tpfConfig = TPFSdk.getInstance().getTpfConfig();
        String appId = tpfConfig.getString("GDT_Ad_AppID");


        closeListenPkg();//关闭监控应用列表
        setAdPersonalized();

        // The result is boxed, so it is checked first and a null channel is never passed on.
        Integer channel = tpfConfig.getInt("GDT_Ad_Channel");//自定义视为广告渠道号
        if (channel!=null) {
            GlobalSetting.setChannel(channel);
        }
        // Only registers the app ID; GDTAdSDK.initSDK calls GDTAdSdk.start separately.
        GDTAdSdk.initWithoutStart(TPFSdk.getInstance().getApplication(), appId);
    }

    private void closeListenPkg() {
        //关闭监控应用列表
        Map<String, Boolean> convInfo = new HashMap<>();
        convInfo.put("hieib",false);
        GlobalSetting.setConvOptimizeInfo(convInfo);
    }

    private void setAdPersonalized() {
        TPFSdkInfo tpfConfig = TPFSdk.getInstance().getTpfConfig();
        // A config value of 2 uses the cached value with default 0, and 3 uses the cached value
        // with default 1. Any final value other than 0 becomes state 1. For example, config 3 with
        // nothing cached gives 1, and config 2 with nothing cached gives 0.
        int adPersonalized = tpfConfig.getInt("AdPersonalized", 0);
        if (adPersonalized==2){
            //取之前缓存的值
            adPersonalized = SPUtils.getInstance().getInt("AdPersonalized", 0);
        }
        if (adPersonalized==3) {
            //取系统定制值，如果未定制则以个性化广告为默认
            adPersonalized = SPUtils.getInstance().getInt("AdPersonalized", 1);
        }

        GlobalSetting.setPersonalizedState(adPersonalized==0?0:1);
    }
}
