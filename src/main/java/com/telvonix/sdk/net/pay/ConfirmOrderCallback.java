/*
 * Handles the reply to a confirm-order HTTP call made for a TPFSinglePay: a transport failure is
 * reported through the pay's sdk as a common result, and a received response has its body read as
 * text, logged, and passed with the HTTP status code to PayResultHandler.
 */
package com.telvonix.sdk.net.pay;

import com.telvonix.sdk.http.okhttp3.Call;
import com.telvonix.sdk.http.okhttp3.Callback;
import com.telvonix.sdk.http.okhttp3.Response;
import com.telvonix.sdk.http.okhttp3.ResponseBody;
import com.telvonix.sdk.util.TPFLog;

import java.io.IOException;

class ConfirmOrderCallback implements Callback {

    final TPFSinglePay pay;

    ConfirmOrderCallback(TPFSinglePay pay) {
        this.pay = pay;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();

        pay.sdk.onCommonResult(52, "confirm_order fail", "CommonEventKey_ConfirmOrder", null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        // Starts empty so that a response without a body still reaches the handler with a non-null
        // string.
        String result = "";
        if (body != null) {
            result = body.string();
        }

        TPFLog.d("TPF_SinglePay", "confirm_order:" + result);

        PayResultHandler.handleConfirmOrderResult(pay.sdk, result, response.code());
    }
}
