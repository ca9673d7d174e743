/*
 * okhttp callback for the order list query. A network failure reports code 50 with no data, and a
 * response goes with its HTTP code to PayResultHandler.handleQueryOrderListResult.
 */
package com.telvonix.sdk.net.pay;

import com.telvonix.sdk.http.okhttp3.Call;
import com.telvonix.sdk.http.okhttp3.Callback;
import com.telvonix.sdk.http.okhttp3.Response;
import com.telvonix.sdk.http.okhttp3.ResponseBody;
import com.telvonix.sdk.util.TPFLog;

import java.io.IOException;

class QueryOrderListCallback implements Callback {

    final TPFSinglePay pay;

    QueryOrderListCallback(TPFSinglePay pay) {
        this.pay = pay;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // Uses the same code and event key as a server-side failure, so the caller cannot tell a
        // network error from a rejected request by code alone.
        pay.sdk.onCommonResult(50, "queryOrder fail", "CommonEventKey_QueryOrderList", null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        String resp = body != null ? body.string() : "";
        TPFLog.d("TPF_SinglePay", "query_order_list:" + resp);
        PayResultHandler.handleQueryOrderListResult(pay.sdk, resp, response.code());
    }
}
