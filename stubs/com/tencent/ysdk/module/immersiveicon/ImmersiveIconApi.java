// Stand-in for Tencent YSDK (sign-in service): the floating icon's features. It keeps the last
// feature opened, so that a run can read it.
package com.tencent.ysdk.module.immersiveicon;

import android.util.Log;

public class ImmersiveIconApi {

    private static final ImmersiveIconApi instance = new ImmersiveIconApi();

    public static volatile String openedFeature;

    public static ImmersiveIconApi getInstance() {
        return instance;
    }

    public void performFeature(String feature) {
        Log.i("YSDK", "open feature " + feature);
        openedFeature = feature;
    }
}
