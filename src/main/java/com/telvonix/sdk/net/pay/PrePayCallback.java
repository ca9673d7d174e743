/*
 * okhttp callback for the pre-pay request. A network failure reports code 48 with SdkErrMsg
 * "netError" and SdkErrCode "-1". Any HTTP response, success or not, is read as text and handed
 * with its status code, needPay and mode to PayResultHandler.handlePrePayResult.
 */
package com.telvonix.sdk.net.pay;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.http.okhttp3.Call;
import com.telvonix.sdk.http.okhttp3.Callback;
import com.telvonix.sdk.http.okhttp3.Response;
import com.telvonix.sdk.http.okhttp3.ResponseBody;
import com.telvonix.sdk.util.TPFLog;

import java.io.IOException;

class PrePayCallback implements Callback {

    final TPFSinglePay payService;
    /**
     * needPay and mode are carried from the request to dispatchPay, where they decide whether and
     * how payment starts.
     */
    final String needPay;
    final String mode;

    PrePayCallback(TPFSinglePay payService, String needPay, String mode) {
        this.payService = payService;
        this.needPay = needPay;
        this.mode = mode;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        TPFSdkInfo err = new TPFSdkInfo();
        err.put("SdkErrMsg", "netError");
        err.put("SdkErrCode", "-1");
        payService.sdk.onCommonResult(48, "prepay fail", "CommonEventKey_PrePay", err);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        // A null body becomes "", which fails JSON parsing in the handler, so only a parse error
        // is logged and no result is reported.
        String resp = body != null ? body.string() : "";
        TPFLog.d("TPF_SinglePay", "prePay_resp:" + resp);
        PayResultHandler.handlePrePayResult(payService.sdk, resp, needPay, response.code(), mode);

    }
}
