package com.telvonix.sdk.module;

import com.telvonix.sdk.cashier.Cashier;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.pay.service.PayServiceSdk;
import com.telvonix.sdk.util.TPFLog;

/**
 * TPF's own pay: the cashier takes the payment, then the order is confirmed with the pay server.
 */
public class TPFPay {

    private static final TPFPay instance = new TPFPay();

    public static TPFPay getInstance() {
        return instance;
    }

    public void pay(TPFSdkInfo info) {
        boolean paid = Cashier.pay(Cashier.TPF, info.getString("OrderId"));
        TPFLog.d("TPFPay", "cashier paid: " + paid);
        PayServiceSdk.INSTANCE.confirmOrder(info);
    }
}
