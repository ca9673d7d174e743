/*
 * okhttp callback for a single order query. A network failure reports code 50 with the order id
 * under Extra. A response is passed with its HTTP code and the order id to
 * PayResultHandler.handleQueryOrderResult, which may queue a retry instead of reporting.
 */
package com.telvonix.sdk.net.pay;

import com.telvonix.sdk.http.okhttp3.Call;
import com.telvonix.sdk.http.okhttp3.Callback;
import com.telvonix.sdk.http.okhttp3.Response;
import com.telvonix.sdk.http.okhttp3.ResponseBody;
import com.telvonix.sdk.util.TPFLog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class QueryOrderCallback implements Callback {

    final TPFSinglePay pay;
    /**
     * The order id is reported in failure results and serves as the key for the retry count in
     * PayResultHandler.
     */
    final String orderId;

    QueryOrderCallback(TPFSinglePay pay, String orderId) {
        this.pay = pay;
        this.orderId = orderId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        JSONObject errInfo = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            errInfo.put("OrderId", orderId);
            err.put("Extra", errInfo);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        pay.sdk.onCommonResultEx(50, "net err", "CommonEventKey_QueryOrder", err);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        // A null body becomes "", so the handler fails to parse it and only logs.
        String resp = body != null ? body.string() : "";
        TPFLog.d("TPF_SinglePay", "query_order resp:" + resp);
        PayResultHandler.handleQueryOrderResult(pay.sdk, resp, response.code(), orderId);
    }
}
