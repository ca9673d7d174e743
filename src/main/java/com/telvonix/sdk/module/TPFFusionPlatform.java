package com.telvonix.sdk.module;

import com.telvonix.sdk.cashier.Cashier;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.pay.service.PayServiceSdk;
import com.telvonix.sdk.util.TPFLog;

/**
 * Pay through a fusion platform (by its number): its cashier takes the payment, then the order is
 * confirmed with the pay server.
 */
public class TPFFusionPlatform {

    private static final TPFFusionPlatform instance = new TPFFusionPlatform();

    public static TPFFusionPlatform getInstance() {
        return instance;
    }

    public void pay(int platform, TPFSdkInfo info) {
        boolean paid = Cashier.pay(platform, info.getString("OrderId"));
        TPFLog.d("TPFFusionPlatform", "platform " + platform + " paid: " + paid);
        PayServiceSdk.INSTANCE.confirmOrder(info);
    }
}
